/*
 * Builds a project-picking dialog on top of the move-to-list dialog and forwards its checkbox
 * events to a SelectionCallback. The factory methods all end in newInstanceFull, which packs the
 * options into the argument Bundle. refreshList and moveToItem then report selection changes to
 * the parent fragment if it implements the callback, else to the activity, else to a no-op
 * callback.
 */
package com.selsatix.task.duedate;

import android.os.Bundle;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ThemeUtils;

public final class ProjectPickerFragment extends BaseMoveToListDialogFragment {

    /**
     * Fallback returned when neither the parent fragment nor the activity implements
     * SelectionCallback, so events are dropped and callers never need a null check.
     */
    private static SelectionCallback emptyCallback = new SelectionCallback() {
        @Override
        public final void onItemChecked(Project project, boolean checked) {
        }

        @Override
        public final void onSelectAllChanged(boolean checked) {
        }
    };

    /**
     * Uses -1 as the title resource and the all-tasks special list id as the current selection.
     */
    public static ProjectPickerFragment newInstance(long[] taskIds) {
        return newInstanceWithTitle(taskIds, -1, SpecialListIds.ALL_LIST_ID.longValue());
    }

    public static ProjectPickerFragment newInstanceWithTitle(long[] taskIds, int titleResId, long currentId) {
        return newInstanceWithTheme(taskIds, titleResId, currentId, ThemeUtils.getCurrentThemeType());
    }

    private static ProjectPickerFragment newInstanceWithTheme(long[] taskIds, int titleResId, long currentId, int themeType) {
        return newInstanceFull(taskIds, titleResId, "", currentId, themeType);
    }

    /**
     * Hides smart lists, filters, tags and the group-level all-tasks entry, and shows list
     * creation and closed projects. The filter id is fixed at -1.
     */
    public static ProjectPickerFragment newInstanceFull(long[] taskIds, int titleResId, String selectProjectGroupSid, long currentId, int themeType) {
        Bundle args = new Bundle();
        ProjectPickerFragment fragment = new ProjectPickerFragment();
        args.putLongArray("extra_task_id_list", taskIds);
        args.putInt("extra_title_res_id", titleResId);
        args.putLong("extra_project_id", currentId);
        args.putLong("extra_filter_id", -1L);
        args.putBoolean("extra_show_smart_list", false);
        args.putBoolean("extra_show_create_list", true);
        args.putBoolean("extra_show_closed_project", true);
        args.putBoolean("extra_show_filter", false);
        args.putBoolean("extra_show_list_group_all_tasks", false);
        args.putBoolean("extra_show_tags", false);
        args.putString("extra_select_project_group_sid", selectProjectGroupSid);
        args.putInt("extra_theme_type", themeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void refreshList(boolean selectAllChecked) {
        getCallback().onSelectAllChanged(selectAllChecked);
    }

    @Override
    protected final void moveToItem(SidebarNode item, boolean checked) {
        // Only task and project nodes are forwarded, with their data cast to Project; other node
        // kinds are ignored.
        if (item.isTask() || item.isProjectItem()) {
            Project project = (Project) item.data;
            getCallback().onItemChecked(project, checked);
        }
    }

    /**
     * Resolved on each call, and the parent fragment wins over the activity.
     */
    private SelectionCallback getCallback() {
        if (getParentFragment() != null && getParentFragment() instanceof SelectionCallback) {
            return (SelectionCallback) getParentFragment();
        }

        if (getActivity() instanceof SelectionCallback) {
            return (SelectionCallback) getActivity();
        }

        return emptyCallback;
    }

    public interface SelectionCallback {
        void onItemChecked(Project project, boolean isChecked);

        void onSelectAllChanged(boolean isChecked);
    }
}
