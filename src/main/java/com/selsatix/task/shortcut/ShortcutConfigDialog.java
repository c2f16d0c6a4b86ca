package com.selsatix.task.shortcut;

import android.os.Bundle;

import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.duedate.BaseMoveToListDialogFragment;

import java.util.List;

/**
 * The picker of ShortcutConfigActivity: a multiple choice over the sidebar's entries (add task,
 * daily plan, start pomo, search, the lists, folders, filters and tags), seeded with the stored
 * shortcuts (or "default"). OK hands the checked entries to the activity; any dismissal ends it.
 */
public class ShortcutConfigDialog extends BaseMoveToListDialogFragment {

    /** Launchers show at most four app shortcuts. */
    private static final int MAX_SHORTCUTS = 4;

    public interface ShortcutConfigView {
        void saveShortcuts(List<SidebarNode> list);

        void onCancel();
    }

    public static ShortcutConfigDialog newInstance(String multiSelectedJson) {
        ShortcutConfigDialog dialog = new ShortcutConfigDialog();
        Bundle bundle = new Bundle();
        bundle.putString("extra_multi_selected_json", multiSelectedJson);
        bundle.putInt("extra_title_res_id", -1);
        bundle.putBoolean("extra_show_smart_list", true);
        bundle.putBoolean("extra_show_create_list", false);
        bundle.putBoolean("extra_show_closed_project", false);
        bundle.putBoolean("extra_show_filter", true);
        bundle.putBoolean("extra_show_list_group_all_tasks", true);
        bundle.putBoolean("extra_show_tags", true);
        bundle.putBoolean("extra_show_assign_to_me_list", true);
        bundle.putBoolean("extra_show_add_task", true);
        bundle.putBoolean("extra_show_search", true);
        bundle.putBoolean("extra_show_plan", true);
        bundle.putBoolean("extra_show_start_pomo", true);
        dialog.setArguments(bundle);
        return dialog;
    }

    private ShortcutConfigView getView2() {
        return (ShortcutConfigView) getActivity();
    }

    @Override
    protected void refreshList(boolean hasListChanged) {
        if (getActivity() != null) {
            getView2().onCancel();
        }
    }

    @Override
    protected void moveToItem(SidebarNode data, boolean isInbox) {
        // Multiple choice: rows only toggle, the choice comes back through onSelectionChanged.
    }

    @Override
    protected int getCustomTitleResId() {
        return MAX_SHORTCUTS;
    }

    @Override
    protected int getSelectionMode() {
        return 2;
    }

    @Override
    protected void onSelectionChanged(List<SidebarNode> selections) {
        getView2().saveShortcuts(selections);
    }
}
