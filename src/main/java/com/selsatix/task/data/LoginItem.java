package com.selsatix.task.data;

/** One sign-in choice: its title, colour, icon text, which site it is, and what a tap does. */
public final class LoginItem {
  public final int titleRes;
  public final int color;
  public final String icon;
  public final int type;
  public final ActionCallback callback;

  public LoginItem(int titleRes, int color, String icon, int type, ActionCallback callback) {
    this.titleRes = titleRes;
    this.color = color;
    this.icon = icon;
    this.type = type;
    this.callback = callback;
  }

  public interface ActionCallback {
    void onAction();
  }
}
