/*
 * Supplies the Summer dialog, no-action-bar and transparent style ids; data-sheet and full-screen
 * styles fall through SeasonalTheme to ThemeResources' light defaults.
 */
package com.selsatix.task.theme;

import com.selsatix.task.res.R;

public final class SummerTheme
  extends SeasonalTheme
{
  @Override
  public final int getDialogTheme()
  {
    return R.style.SelsaTixDialog_Summer;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return R.style.Theme_SelsaTix_Summer_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return R.style.Theme_SelsaTix_Transparent_Summer;
  }
}
