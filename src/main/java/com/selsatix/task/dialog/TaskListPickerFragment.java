/*
 * Configures the shared move-to-list picker, through argument extras, as a list chooser. It hides
 * smart lists, list creation, closed projects, tags and list-group all-tasks entries, but shows
 * filters and always shows the Today list. The chosen sidebar node is handed to a
 * SelectionListener.
 */
package com.selsatix.task.dialog;

import android.os.Bundle;

import com.selsatix.task.duedate.BaseMoveToListDialogFragment;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.resources.R;

public final class TaskListPickerFragment extends BaseMoveToListDialogFragment {

  TaskListPickerFragment.SelectionListener selectionListener;

  public static TaskListPickerFragment newInstance(ViewKey viewKey) {
    Bundle bundle = new Bundle();
    TaskListPickerFragment taskListPickerFragment = new TaskListPickerFragment();
    bundle.putInt("extra_title_res_id", R.string.widget_tasklist_label);
    // A sortKey other than -1 marks a filter. For example, sortKey 7 gives entity type 1 and
    // filter id 7, while sortKey -1 with viewId 42 gives entity type 0 and project id 42.
    if (viewKey.sortKey != -1) {
      bundle.putInt("extra_entity_type", 1);
      bundle.putLong("extra_filter_id", viewKey.sortKey);
    } else {
      bundle.putInt("extra_entity_type", 0);
      bundle.putLong("extra_project_id", viewKey.viewId);
    }
    bundle.putBoolean("extra_show_smart_list", false);
    bundle.putBoolean("extra_force_show_today_list", true);
    bundle.putBoolean("extra_show_create_list", false);
    bundle.putBoolean("extra_show_closed_project", false);
    bundle.putBoolean("extra_show_filter", true);
    bundle.putBoolean("extra_show_list_group_all_tasks", false);
    bundle.putBoolean("extra_show_tags", false);
    bundle.putInt("extra_theme_type", ThemeUtils.getCurrentThemeType());
    taskListPickerFragment.setArguments(bundle);
    return taskListPickerFragment;
  }

  @Override
  public final void refreshList(boolean hasListChanged) {
  }

  @Override
  public final void moveToItem(SidebarNode sidebarNode, boolean isInbox) {
    // Every chosen node goes to the listener regardless of isInbox. selectionListener is not
    // null-checked, so it must be set before the picker is shown.
    selectionListener.onItemSelected(sidebarNode);
  }

  public interface SelectionListener {

    void onItemSelected(SidebarNode sidebarNode);
  }
}
