/*
 * Publishes a DashClock card with the number of undone tasks from today's start over one day for
 * the current account, sorted by TimeSortComparator. The expanded body lists up to four of them
 * with a time or date prefix, and clicking opens the today list of that account. On the first
 * initialize, not on a reconnect, the extension watches the new-tasks URI, so changes there lead
 * DashClock to call onUpdateData again.
 */
package com.selsatix.task.dashClock;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.view.TaskComparator;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.TaskProvider;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.res.R;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GTasksExtension extends DashClockExtension {
    @Override
    public final void onInitialize(boolean isReconnect) {
        super.onInitialize(isReconnect);
        if (!isReconnect) {
            String[] contentUris = {TaskProvider.getNewTasksUri().toString()};
            // The library's call catches and logs a failed host call itself.
            addWatchContentUris(contentUris);
        }
    }

    @Override
    public final void onUpdateData(int reason) {
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        Task3 account = application.getAccountManager().getCurrentUser();
        TaskService taskService = application.getTaskService();
        String title = account.title;
        String desc = account.getDesc();
        // The 1L is the day span passed to the query, starting at the epoch millis of today's
        // start.
        List<Task2> todayTasks = taskService.taskQueryHelper.getAllUndoneTaskWithinDays(1L, DateUtils.getTodayStart().getTime(), title, desc);
        Collections.sort(todayTasks, new TaskComparator.TimeSortComparator());


        int count = todayTasks.size();
        StringBuilder expandedBuilder = new StringBuilder();
        // At most four tasks are listed; the fifth line summarizes the rest
        for (int i = 0; i < count; i++) {
            // A newline goes before each line but the first, so the body has no trailing break.
            if (i != 0) {
                expandedBuilder.append("\n");
            }

            if (i == 4) {
                // Reaching index 4 means at least five tasks; with seven, four are listed and this
                // line shows the count 3.
                expandedBuilder.append(count > 4 ? application.getString(R.string.dashclock_text_more, "" + (count - 4)) : todayTasks.get(i));
                break;
            }
            String dueDate;
            Date task2 = todayTasks.get(i).getStartDate();
            // Prefix rule: none without a start date, the time for a timed task today, none for an
            // all-day task today, and the date for any other day.
            if (task2 == null) {
                dueDate = null;
            } else if (DateUtils.compareToToday(task2) == 0) {
                if (!todayTasks.get(i).getIsAllDay()) {
                    dueDate = DateUtils.formatTime(task2);
                } else {
                    dueDate = null;
                }
            } else {
                dueDate = DateUtils.formatDate(task2);
            }

            if (!TextUtils.isEmpty(dueDate)) {
                expandedBuilder.append(dueDate).append(" ");
            }

            expandedBuilder.append(todayTasks.get(i).getTitle());
        }
        String userId = account.title;
        long listId = SpecialListIds.TODAY_LIST_ID;
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(335544322);
        intent.putExtra("userId", userId);
        // The main screen opens the list named by this extra (IntentParams), not by the path.
        intent.putExtra("extra_name_project_id", listId);
        // The data URI is the task list URI followed by the user id and the list id, typed with
        // the task list MIME type.
        intent.setDataAndType(TaskProvider.getTaskListUri().buildUpon().appendEncodedPath(userId)
                .appendEncodedPath(String.valueOf(listId)).build(), ActionNames.getTaskListMimeType());

        ExtensionData data = new ExtensionData();
        // The card is hidden when there are no tasks, though the empty data is still published.
        data.visible(count > 0);
        data.status(String.valueOf(count));
        // The count chooses the plural form and also fills the template.
        data.expandedTitle(getResources().getQuantityString(R.plurals.dashclock_undone_title_template, count, count));
        data.icon(R.drawable.ic_extension_gtasks);
        data.expandedBody(expandedBuilder.toString());
        data.clickIntent(intent);
        publishUpdate(data);
    }
}
