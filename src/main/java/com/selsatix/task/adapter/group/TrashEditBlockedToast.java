/*
 * Shows a long toast saying the action cannot be done in trash whenever a task item reports a
 * blocked edit; it ignores the schedulePermissionBlock argument and uses the application instance
 * as context.
 */
package com.selsatix.task.adapter.group;

import android.widget.Toast;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.resource.R;
import com.selsatix.task.view.tasklistitem.TaskListItemView;

public final class TrashEditBlockedToast implements TaskListItemView.EditBlockedListener {
    @Override
    public void onEditBlocked(boolean schedulePermissionBlock) {
        Toast.makeText(SelsaTixApplicationBase.getInstance(), R.string.cannot_do_this_in_trash, Toast.LENGTH_LONG).show();
    }
}
