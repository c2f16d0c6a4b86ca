package com.selsatix.task.data.view;

import com.selsatix.task.constant.Constants;

import java.util.Date;

/**
 * A day without tasks among several shared days: a bare section that carries only its date.
 */
public class ShareRichItem extends ShareItem {

  private final Date date;

  public ShareRichItem(Date date) {
    this.date = date;
  }

  public Date getDate() {
    return date;
  }

  @Override
  public boolean isSection() {
    return true;
  }

  @Override
  public ViewKey getViewKey() {
    return ViewKey.ofStartDate(date);
  }

  @Override
  public Constants.SortType getSortType() {
    return Constants.SortType.DUE_DATE;
  }
}
