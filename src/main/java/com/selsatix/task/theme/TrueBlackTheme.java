/*
 * Supplies TrueBlack style ids for all five ThemeResources getters, including the data-sheet and
 * full-screen styles that most themes here inherit in light form, so nothing falls back to the
 * light defaults.
 */
package com.selsatix.task.theme;

import com.selsatix.task.res.R;

public final class TrueBlackTheme
  extends NeutralTheme
{
  @Override
  public final int getDataSheetTheme()
  {
    return R.style.TrueBlack_DataSheet;
  }
  
  @Override
  public final int getDialogTheme()
  {
    return R.style.SelsaTixDialog_TrueBlack;
  }
  
  @Override
  public final int getFullScreenTheme()
  {
    return R.style.Theme_SelsaTix_TrueBlack_NoActionBar_Transparent_FullScreen;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return R.style.Theme_SelsaTix_TrueBlack_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return R.style.Theme_SelsaTix_Transparent_TrueBlack;
  }
}
