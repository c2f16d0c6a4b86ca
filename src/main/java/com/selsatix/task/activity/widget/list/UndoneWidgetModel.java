package com.selsatix.task.activity.widget.list;

/** The undone-count widget's label (the list's name) and its badge count. */
public class UndoneWidgetModel extends WidgetData {
  public final String countText;
  public final int badgeCount;

  public UndoneWidgetModel(int errorCode) {
    super(errorCode);
    this.countText = "";
    this.badgeCount = 0;
  }

  public UndoneWidgetModel(int count, String title) {
    super(0);
    this.countText = title;
    this.badgeCount = count;
  }
}
