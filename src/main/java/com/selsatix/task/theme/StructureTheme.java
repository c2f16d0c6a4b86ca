package com.selsatix.task.theme;

import com.selsatix.task.res.ResourceIds;

/**
 * Overrides three getters. Data-sheet and full-screen styles remain the inherited light ones.
 */
public final class StructureTheme
  extends ColorTheme
{
  @Override
  public final int getDialogTheme()
  {
    return ResourceIds.style.SelsaTixDialog_Structure;
  }
  
  @Override
  public final int getNoActionBarTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Structure_NoActionBar;
  }
  
  @Override
  public final int getTransparentTheme()
  {
    return ResourceIds.style.Theme_SelsaTix_Transparent_Structure;
  }
}
