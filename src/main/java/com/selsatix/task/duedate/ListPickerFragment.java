/*
 * A picker dialog built on BaseMoveToListDialogFragment. newInstance packs the current selection
 * and display flags into the arguments. moveToItem casts the picked sidebar node's data according
 * to the node's kind and reports it to a ListPickerCallback. The callback is looked up again on
 * each event, so a host that does not implement the interface simply gets no calls.
 */
package com.selsatix.task.duedate;

import android.os.Bundle;

import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.utils.StringUtils;

public final class ListPickerFragment extends BaseMoveToListDialogFragment {
  /**
   * Shared no-op fallback, so getCallback never returns null.
   */
  private static ListPickerCallback emptyCallback = new ListPickerCallback() {
    @Override
    public final void onNoneSelected() {
    }

    @Override
    public final void onTaskPicked(Project task) {
    }

    @Override
    public final void onProjectPicked(Filter2 filter) {
    }

    @Override
    public final void onTagPicked(String tag) {
    }

    @Override
    public final void onGroupPicked(String parentName) {
    }
  };

  /**
   * The result is not cached, so it follows the current parent fragment and activity. The parent
   * fragment wins when both implement the interface. A fragment with no activity falls through to
   * the no-op callback.
   */
  private ListPickerFragment.ListPickerCallback getCallback() {
    if (getParentFragment() != null && getParentFragment() instanceof ListPickerFragment.ListPickerCallback) {
      return (ListPickerFragment.ListPickerCallback) getParentFragment();
    }
    if (getActivity() instanceof ListPickerFragment.ListPickerCallback) {
      return (ListPickerFragment.ListPickerCallback) getActivity();
    }
    return emptyCallback;
  }

  @Override
  protected final void refreshList(boolean allChanged) {
    // A list refresh is reported to the host as no selection.
    getCallback().onNoneSelected();
  }

  @Override
  protected final void moveToItem(SidebarNode sidebarNode, boolean isRecent) {
    // The order of these checks decides which callback fires, and nodes of any other kind are
    // ignored. Tag nodes carry a Project whose display name goes to onGroupPicked. Select-folder
    // nodes carry a ChecklistGroup whose groupName goes to onTagPicked.
    if (sidebarNode.isFilterItem()) {
      ListPickerCallback callback = getCallback();
      callback.onProjectPicked((Filter2)sidebarNode.data);
    } else if (sidebarNode.isTask() || sidebarNode.isProjectItem()) {
      ListPickerCallback callback = getCallback();
      callback.onTaskPicked((Project)sidebarNode.data);
    } else if (sidebarNode.isTagItem()) {
      Project project = (Project) sidebarNode.data;
      getCallback().onGroupPicked(project.getDisplayName());
    } else if (sidebarNode.isSelectFolder()) {
      ChecklistGroup item = (ChecklistGroup) sidebarNode.data;
      getCallback().onTagPicked(item.groupName);
    }
  }

  public interface ListPickerCallback {
    void onNoneSelected();

    void onTaskPicked(Project project);

    void onProjectPicked(Filter2 filter);

    void onTagPicked(String tag);

    void onGroupPicked(String id);
  }

  public static ListPickerFragment newInstance(long[] taskIds, int titleResId, int itemType, String itemId, boolean showAssignToMeList, boolean alwaysShowCalendarPart) {
    ListPickerFragment fragment = new ListPickerFragment();
    Bundle bundle = new Bundle();
    // itemType picks both the argument key and its type: 0 and 1 parse itemId into a long project
    // or filter id, while 2 and 3 store it as a string. Any other value stores no selection,
    // though the type is still saved under extra_entity_type.
    if (itemType == 1) {
      bundle.putLong("extra_filter_id", StringUtils.parseLongOrDefault(itemId));
    } else if (itemType == 2) {
      bundle.putString("extra_select_tag", itemId);
    } else if (itemType == 3) {
      bundle.putString("extra_select_project_group_sid", itemId);
    } else if (itemType == 0) {
      bundle.putLong("extra_project_id", StringUtils.parseLongOrDefault(itemId));
    }

    bundle.putLongArray("extra_task_id_list", taskIds);
    bundle.putInt("extra_title_res_id", titleResId);
    bundle.putInt("extra_entity_type", itemType);
    bundle.putBoolean("extra_show_smart_list", true);
    bundle.putBoolean("extra_show_create_list", false);
    bundle.putBoolean("extra_show_closed_project", false);
    bundle.putBoolean("extra_show_filter", true);
    bundle.putBoolean("extra_show_list_group_all_tasks", true);
    bundle.putBoolean("extra_show_tags", true);
    bundle.putBoolean("extra_show_assign_to_me_list", showAssignToMeList);
    bundle.putBoolean("extra_show_calendar", alwaysShowCalendarPart);
    bundle.putInt("extra_title_res_id", titleResId);
    fragment.setArguments(bundle);
    return fragment;
  }

  public static ListPickerFragment newInstance(long[] taskIds, int titleResId, int entityType, String currentEntityValue) {
    // Shows the assign-to-me list and keeps the calendar part off.
    return newInstance(taskIds, titleResId, entityType, currentEntityValue, true, false);
  }
}
