package com.selsatix.task.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The view mode of the tablet's panes and the views that follow it. Modes: 0 none, 1 task (the
 * over pane open beside the list), 2 task list (the over pane hidden), 3 task full screen (the
 * over pane expanded).
 */
public class ViewModeController {

  public final List<ViewModeListener> listeners = new ArrayList<>();
  public int viewMode = 0;

  /**
   * Sets the mode and tells every listener, animated or not.
   */
  public void setViewMode(int mode, boolean animate) {
    viewMode = mode;
    for (ViewModeListener listener : listeners) {
      listener.onViewModeChanged2(mode, animate);
    }
  }

  public static boolean isOverPaneOpen(int mode) {
    return mode == 1;
  }

  public static boolean isOverPaneHidden(int mode) {
    return mode == 2;
  }

  public static boolean isOverPaneExpanded(int mode) {
    return mode == 3;
  }

  public interface ViewModeListener {
    void onViewModeChanged2(int mode, boolean animate);
  }
}
