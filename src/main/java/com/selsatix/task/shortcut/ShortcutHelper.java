/*
 * Turns a list of sidebar nodes into the launcher's dynamic shortcuts, rebuilding the whole set on
 * each call. updateShortcuts makes one ShortcutInfo per node, in list order, with the id
 * "shortcut_" plus the index and a rank equal to that index. It gets each node's intent from
 * createIntent. Every intent carries the current user's title under "userId". In createIntent the
 * node kinds are tested in a fixed order, so the first test that matches decides the intent.
 */
package com.selsatix.task.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.dispatch.InnerDispatchDefaultModelActivity;
import com.selsatix.task.activity.widget.WidgetAddTaskActivity;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes the chosen sidebar entries as the launcher's dynamic app shortcuts. A list, folder,
 * filter or tag opens on the main screen through the widget dispatcher with the extras a widget
 * title click carries; add task opens the add-task screen; the others open the main screen.
 */
public class ShortcutHelper {

    public static void updateShortcuts(Context context, List<SidebarNode> nodes) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            SidebarNode node = nodes.get(i);
            Intent intent = createIntent(context, node, userId);
            // Ids come from the position, not the node, so reordering the list gives the same ids
            // to different entries. For example, the third node always gets "shortcut_2" with rank
            // 2.
            shortcuts.add(new ShortcutInfo.Builder(context, "shortcut_" + i)
                    .setShortLabel(node.getTitle())
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_app_shortcut))
                    .setIntent(intent)
                    .setRank(i)
                    .build());
        }
        // setDynamicShortcuts replaces every dynamic shortcut published before, so an empty list
        // removes them all.
        manager.setDynamicShortcuts(shortcuts);
    }

    private static Intent createIntent(Context context, SidebarNode node, String userId) {
        // A node for which isSortable2() is true gets the add-task intent and returns early,
        // before any of the list cases below are tried.
        if (node.isSortable2()) {
            Intent intent = new Intent(context, WidgetAddTaskActivity.class);
            intent.setAction(Intent.ACTION_INSERT);
            intent.putExtra("extra_from_shortcut", true);
            intent.putExtra("userId", userId);
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, InnerDispatchDefaultModelActivity.class);
        // With CLEAR_TOP, an existing dispatcher in the task is brought forward and the activities
        // above it are closed, rather than a new one being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userId", userId);
        // Task and project nodes both cast data to Project. A tag node also holds a Project and
        // passes its display name, not an id.
        if (node.isTask() || node.isProjectItem()) {
            intent.putExtra("extra_name_entity_type", 0);
            intent.putExtra("extra_name_project_id", ((Project) node.data).projectId.longValue());
        } else if (node.isFilterItem()) {
            intent.putExtra("extra_name_entity_type", 1);
            intent.putExtra("extra_filter_id", ((Filter2) node.data).id.longValue());
        } else if (node.isTagItem()) {
            intent.putExtra("extra_name_entity_type", 2);
            intent.putExtra("extra_name_tag", ((Project) node.data).getDisplayName());
        } else if (node.isSelectFolder()) {
            intent.putExtra("extra_name_entity_type", 3);
            // Folder data must be a ProjectGroup2, which passes its sid, or a ChecklistGroup,
            // which passes its group name. Any other type fails the cast.
            intent.putExtra("extra_name_project_group_all_task_sid", node.data instanceof ProjectGroup2
                    ? ((ProjectGroup2) node.data).sid : ((ChecklistGroup) node.data).groupName);
        } else {
            // Any other node gets the bare ACTION_MAIN intent with only userId and no data.
            return intent;
        }
        // IntentParams reads the list extras only from an intent with data; the data also keeps
        // the shortcuts' intents apart.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }
}
