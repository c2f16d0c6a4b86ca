package com.selsatix.task.theme;

import com.selsatix.task.res.ResourceIds;

/**
 * Every default is a light style. Subclasses override only what differs, so any getter left
 * unoverridden falls back to light.
 */
public abstract class ThemeResources
{
  public int getDataSheetTheme()
  {
    return ResourceIds.style.Light_DataSheet;
  }
  
  public int getDialogTheme()
  {
    return ResourceIds.style.SelsaTixDialog_Light;
  }
  
  public int getFullScreenTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Light_NoActionBar_Transparent_FullScreen;
  }
  
  public int getNoActionBarTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Light_NoActionBar;
  }
  
  public int getTransparentTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Transparent_Light;
  }
}
