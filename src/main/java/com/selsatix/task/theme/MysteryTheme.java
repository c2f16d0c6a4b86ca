package com.selsatix.task.theme;

import com.selsatix.task.res.ResourceIds;

/**
 * Overrides three getters. Data-sheet and full-screen styles remain the inherited light ones.
 */
public final class MysteryTheme
  extends ColorTheme
{
  @Override
  public final int getDialogTheme()
  {
    return ResourceIds.style.SelsaTixDialog_Mystery;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Mystery_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Transparent_Mystery;
  }
}
