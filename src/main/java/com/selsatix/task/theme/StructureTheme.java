/*
 * Supplies the Structure dialog, no-action-bar and transparent style ids; data-sheet and
 * full-screen styles fall through ColorTheme to ThemeResources' light defaults.
 */
package com.selsatix.task.theme;

import com.selsatix.task.res.R;

public final class StructureTheme
  extends ColorTheme
{
  @Override
  public final int getDialogTheme()
  {
    return R.style.SelsaTixDialog_Structure;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return R.style.Theme_SelsaTix_Structure_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return R.style.Theme_SelsaTix_Transparent_Structure;
  }
}
