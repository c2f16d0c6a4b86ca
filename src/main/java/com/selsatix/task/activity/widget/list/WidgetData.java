package com.selsatix.task.activity.widget.list;

/**
 * What a widget loader hands its widget: 0 on success, else the error the widget shows (1
 * unknown, 2 other account, 4 closed list, 8 no filter, 16 no list, 32 no folder).
 */
public class WidgetData {
  public final int errorCode;

  public WidgetData(int errorCode) {
    this.errorCode = errorCode;
  }

  public boolean isSuccess() {
    return errorCode == 0;
  }
}
