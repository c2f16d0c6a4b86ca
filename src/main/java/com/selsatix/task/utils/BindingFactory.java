package com.selsatix.task.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selsatix.task.resources.R;

/**
 * Inflates the item views of the task list's rows. A row is inflated against a parent so that it
 * keeps its layout's width and height in the list.
 */
public final class BindingFactory {

  private BindingFactory() {
  }

  /**
   * A section header of a task list (label, holiday label, fold arrow, child count).
   */
  public static View inflateGroupHeader(LayoutInflater inflater) {
    return inflateRow(inflater, R.layout.task_list_group_header);
  }

  /**
   * The load-more footer of a task list section (button and loading spinner).
   */
  public static View inflate(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.task_list_load_more, parent, false);
  }

  /**
   * A row of the sidebar (icons, name, task count, fold arrow, edit and delete icons).
   */
  public static View inflateProjectItem(LayoutInflater inflater) {
    return inflateRow(inflater, R.layout.project_list_item);
  }

  /**
   * A divider row of the sidebar.
   */
  public static View inflateDividerItem(LayoutInflater inflater) {
    return inflateRow(inflater, R.layout.project_list_divider_item);
  }

  /**
   * An empty row of the sidebar, a space.
   */
  public static View inflateEmptyItem(LayoutInflater inflater) {
    return inflateRow(inflater, R.layout.project_list_empty_item);
  }

  /** Inflates a row against a throwaway parent, so that the row keeps its layout's size. */
  private static View inflateRow(LayoutInflater inflater, int layout) {
    return inflater.inflate(layout, new FrameLayout(inflater.getContext()), false);
  }
}
