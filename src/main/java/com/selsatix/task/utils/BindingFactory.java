package com.selsatix.task.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.task.resources.R;

/**
 * Inflates the item views of the task list's rows.
 */
public final class BindingFactory {

  private BindingFactory() {
  }

  /**
   * A section header of a task list (label, holiday label, fold arrow, child count).
   */
  public static View inflateGroupHeader(LayoutInflater inflater) {
    return inflater.inflate(R.layout.task_list_group_header, null, false);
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
    return inflater.inflate(R.layout.project_list_item, null, false);
  }

  /**
   * A divider row of the sidebar.
   */
  public static View inflateDividerItem(LayoutInflater inflater) {
    return inflater.inflate(R.layout.project_list_divider_item, null, false);
  }

  /**
   * An empty row of the sidebar, a space.
   */
  public static View inflateEmptyItem(LayoutInflater inflater) {
    return inflater.inflate(R.layout.project_list_empty_item, null, false);
  }
}
