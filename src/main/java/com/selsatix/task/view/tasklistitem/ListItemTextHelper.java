package com.selsatix.task.view.tasklistitem;

import com.selsatix.task.model.ListItemViewModel;

/**
 * Texts of a list row that are put together from several fields of its view model.
 */
public final class ListItemTextHelper {

  private ListItemTextHelper() {
  }

  /**
   * The small line under the title: the name of the row's location, or "" when the row shows no
   * location.
   */
  public static CharSequence getSubtitleText(ListItemViewModel model) {
    if (!model.isShowLocationMark() || model.getLocationText() == null) {
      return "";
    }
    return model.getLocationText();
  }
}
