/*
 * Holds the five style-resource getters that theme subclasses override, each returning a light
 * style id by default, so a subclass changes only the screens whose look differs.
 */
package com.selsatix.task.theme;

import com.selsatix.task.res.R;

public abstract class ThemeResources
{
  public int getDataSheetTheme()
  {
    return R.style.Light_DataSheet;
  }
  
  public int getDialogTheme()
  {
    return R.style.SelsaTixDialog_Light;
  }
  
  public int getFullScreenTheme()
  {
    return R.style.Theme_SelsaTix_Light_NoActionBar_Transparent_FullScreen;
  }
  
  public int getNoActionBarTheme()
  {
    return R.style.Theme_SelsaTix_Light_NoActionBar;
  }
  
  public int getTransparentTheme()
  {
    return R.style.Theme_SelsaTix_Transparent_Light;
  }
}
