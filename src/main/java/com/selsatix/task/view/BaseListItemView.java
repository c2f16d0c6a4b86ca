package com.selsatix.task.view;

/**
 * Base of the layouts of list rows: each object holds the pixel positions that one row's drawing
 * uses at one size, and is made anew when the row's content or size changes.
 */
public class BaseListItemView {

  protected BaseListItemView() {
  }
}
