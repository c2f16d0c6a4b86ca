/*
 * A fixed view that always reports user order, an empty title and the default view key, and is
 * never editable.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.constant.Constants;

public final class UserOrderView extends ShareItem {
  /**
   * 返回标记当前视图唯一性的 ViewKey 对象
   */
  @Override
  public ViewKey getViewKey() {
    return ViewKey.ofDefault();
  }

  @Override
  public Constants.SortType getSortType() {
    return Constants.SortType.USER_ORDER;
  }

  @Override
  public String getTitle() {
    return "";
  }

  @Override
  public boolean isEditable() {
    return false;
  }
}
