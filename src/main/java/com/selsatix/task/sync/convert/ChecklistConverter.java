package com.selsatix.task.sync.convert;

import android.text.TextUtils;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.network.sync.entity.ChecklistItem;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChecklistConverter {

    // 服务端--->本地
    public static ChecklistItem2 toLocalChecklistItem(ChecklistItem server) {
        ChecklistItem2 local = new ChecklistItem2();
        // The local id restarts with every process; the stored row takes an id of the table.
        local.id = null;
        local.checked = server.getStatus();
        // A null title becomes "", so the local item never holds a null title.
        local.title = server.getTitle() != null ? server.getTitle() : "";
        local.sortOrder = server.getSortOrder();
        local.sid = server.getId();
        // A null all-day flag from the server is read as false.
        local.allDay = server.getIsAllDay() != null ? server.getIsAllDay() : Boolean.FALSE ;
        // "-1" is the same marker toServerChecklistItems writes for "no start date", so it leaves
        // serverStartDate null and is never parsed. The item's own date is the server's, as a
        // task's start date is (TaskConverter.updateLocalTask).
        if (null != server.getStartDate() && !TextUtils.equals("-1", server.getStartDate())) {
            local.serverStartDate = DateUtils.parseDate(server.getStartDate());
            local.startDate = DateUtils.copyDate(local.serverStartDate);
        }
        local.snoozeReminderTime = server.getSnoozeReminderTime();
        local.completedTime = server.getCompletedTime();
        local.timeZone = server.getTimeZone();

        return local;
    }

    // 本地--->服务端
    public static List<ChecklistItem> toServerChecklistItems(List<ChecklistItem2> localList) {
        List<ChecklistItem> result = new ArrayList<>();

        for (ChecklistItem2 local : localList) {
            ChecklistItem server = new ChecklistItem();
            server.setId(local.sid);
            server.setSortOrder(local.getSortOrder());
            server.setTitle(local.title);
            server.setTimeZone(local.timeZone);
            server.setStatus(local.isChecked() ? 1 : 0);
            server.setCompletedTime(local.completedTime);

            if (local.serverStartDate == null) {
                // In order to distinguish whether there is a startDate, set startDate = -1 if there is no  startDate
                server.setStartDate("-1");
            } else {
                // allDay and the snooze time are sent only together with a start date; without one
                // the server gets only the "-1" marker.
                server.setIsAllDay(local.allDay);
                server.setSnoozeReminderTime(local.snoozeReminderTime);
                server.setStartDate(DateUtils.formatDate(local.serverStartDate));
            }

            result.add(server);
        }

        return result;
    }
}
