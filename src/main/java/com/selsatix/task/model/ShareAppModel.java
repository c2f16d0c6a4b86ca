/*
 * Holds one share-sheet entry, made only through two factories. The icon-text factory fills the
 * icon string and colour resources and leaves the drawable at 0. The image factory fills only the
 * drawable and leaves the other two at 0. isIconTextView tells the view which of the two to read.
 */
package com.selsatix.task.model;

/**
 * One target of the share sheet: the channel id the share handler switches on, its name, and its
 * icon, either an icon-font text in a colour or a drawable.
 */
public class ShareAppModel {

  private final int type;
  /**
   * Selects which icon fields are filled; the unused ones hold 0, which is not a valid resource
   * id.
   */
  private final boolean iconTextView;
  private final int shareAppIconStringRes;
  private final int shareAppIconColorRes;
  private final int shareAppIconDrawableRes;
  /**
   * A string resource id, set from nameRes.
   */
  private final int shareAppName;

  /**
   * Private so that the flag and the filled icon fields always match, as set by the two factories.
   */
  private ShareAppModel(int type, boolean iconTextView, int iconStringRes, int iconColorRes, int iconDrawableRes,
                        int nameRes) {
    this.type = type;
    this.iconTextView = iconTextView;
    this.shareAppIconStringRes = iconStringRes;
    this.shareAppIconColorRes = iconColorRes;
    this.shareAppIconDrawableRes = iconDrawableRes;
    this.shareAppName = nameRes;
  }

  public static ShareAppModel getSendAppModelWithIconTextView(int type, int iconStringRes, int iconColorRes, int nameRes) {
    return new ShareAppModel(type, true, iconStringRes, iconColorRes, 0, nameRes);
  }

  public static ShareAppModel getSendAppModelWithImageView(int type, int iconDrawableRes, int nameRes) {
    return new ShareAppModel(type, false, 0, 0, iconDrawableRes, nameRes);
  }

  public int getType() {
    return type;
  }

  public boolean isIconTextView() {
    return iconTextView;
  }

  public int getShareAppIconStringRes() {
    return shareAppIconStringRes;
  }

  public int getShareAppIconColorRes() {
    return shareAppIconColorRes;
  }

  public int getShareAppIconDrawableRes() {
    return shareAppIconDrawableRes;
  }

  public int getShareAppName() {
    return shareAppName;
  }
}
