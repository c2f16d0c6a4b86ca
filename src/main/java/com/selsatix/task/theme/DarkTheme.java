package com.selsatix.task.theme;

import com.selsatix.task.res.ResourceIds;

/**
 * Overrides all five getters, as TrueBlackTheme does. The data-sheet and full-screen styles are
 * dark rather than the light defaults.
 */
public final class DarkTheme
  extends NeutralTheme
{
  @Override
  public final int getDataSheetTheme()
  {
    return ResourceIds.style.Dark_DataSheet;
  }
  
  @Override
  public final int getDialogTheme()
  {
    return ResourceIds.style.SelsaTixDialog_Dark;
  }
  
  @Override
  public final int getFullScreenTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Dark_NoActionBar_Transparent_FullScreen;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Dark_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Transparent_Dark;
  }
}
