/*
 * A picker dialog built on BaseMoveToListDialogFragment that reacts only to task nodes, casting
 * their data to Project and passing it to a TaskPickerCallback. newInstance sets no selected
 * project or filter (-1). It shows closed projects but hides smart lists, filters, tags and list
 * creation.
 */
package com.selsatix.task.duedate;

import android.os.Bundle;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.SidebarNode;

public final class TaskPickerFragment extends BaseMoveToListDialogFragment {
  private static TaskPickerCallback emptyCallback = new TaskPickerCallback() {
    @Override
    public final void onProjectChoice(Project project) {
    }
  };

  public static TaskPickerFragment newInstance(long[] taskIds, int titleResId) {
    Bundle bundle = new Bundle();
    TaskPickerFragment fragment = new TaskPickerFragment();
    bundle.putLongArray("extra_task_id_list", taskIds);
    bundle.putInt("extra_title_res_id", titleResId);
    bundle.putLong("extra_project_id", -1L);
    bundle.putLong("extra_filter_id", -1L);
    bundle.putBoolean("extra_show_smart_list", false);
    bundle.putBoolean("extra_show_create_list", false);
    bundle.putBoolean("extra_show_closed_project", true);
    bundle.putBoolean("extra_show_filter", false);
    bundle.putBoolean("extra_show_list_group_all_tasks", false);
    bundle.putBoolean("extra_show_tags", false);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Looked up on each event: the parent fragment first, then the activity, otherwise a no-op
   * callback so picks are ignored instead of failing.
   */
  private TaskPickerFragment.TaskPickerCallback getCallback() {
    if (getParentFragment() != null && getParentFragment() instanceof TaskPickerFragment.TaskPickerCallback) {
      return (TaskPickerFragment.TaskPickerCallback) getParentFragment();
    }
    if (getActivity() instanceof TaskPickerFragment.TaskPickerCallback) {
      return (TaskPickerFragment.TaskPickerCallback) getActivity();
    }
    return emptyCallback;
  }

  @Override
  protected final void refreshList(boolean allChanged) {
    getCallback();
  }

  @Override
  protected final void moveToItem(SidebarNode sidebarNode, boolean isRecent) {
    // Any node other than a task is ignored, including the project items that ListPickerFragment
    // accepts.
    if (sidebarNode.isTask()) {
      TaskPickerCallback callback = getCallback();
      callback.onProjectChoice((Project)sidebarNode.data);
    }
  }

  public interface TaskPickerCallback {
    void onProjectChoice(Project project);
  }

}
