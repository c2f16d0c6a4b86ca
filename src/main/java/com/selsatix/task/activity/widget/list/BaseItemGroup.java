package com.selsatix.task.activity.widget.list;

/** A widget load result that carries its data under a title (0 on success, else the error). */
public class BaseItemGroup<T> extends WidgetData {
  public final T data;
  public final String title;

  public BaseItemGroup(int errorCode, T data, String title) {
    super(errorCode);
    this.data = data;
    this.title = title;
  }

  public BaseItemGroup(int errorCode) {
    this(errorCode, null, null);
  }
}
