package com.selsatix.task.theme;

import com.selsatix.task.res.ResourceIds;

/**
 * Despite the name, its data-sheet and full-screen styles are the inherited light ones.
 */
public final class BlackTheme
  extends NeutralTheme
{
  @Override
  public final int getDialogTheme()
  {
    return ResourceIds.style.SelsaTixDialog_Black;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Black_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Transparent_Black;
  }
}
