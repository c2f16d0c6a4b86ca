package com.selsatix.task.theme;

import com.selsatix.task.res.ResourceIds;

/**
 * Overrides three getters. Data-sheet and full-screen styles remain the inherited light ones.
 */
public final class BlackSeaTheme
  extends ColorTheme
{
  @Override
  public final int getDialogTheme()
  {
    return ResourceIds.style.SelsaTixDialog_BlackSea;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_BlackSea_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Transparent_BlackSea;
  }
}
