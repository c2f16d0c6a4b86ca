/*
 * Supplies the Black dialog, no-action-bar and transparent style ids; data-sheet and full-screen
 * styles fall through NeutralTheme to ThemeResources' light defaults.
 */
package com.selsatix.task.theme;

import com.selsatix.task.res.R;

public final class BlackTheme
  extends NeutralTheme
{
  @Override
  public final int getDialogTheme()
  {
    return R.style.SelsaTixDialog_Black;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return R.style.Theme_SelsaTix_Black_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return R.style.Theme_SelsaTix_Transparent_Black;
  }
}
