package com.selsatix.task.model;

import android.content.Intent;

import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.view.ViewKey;

import java.util.Date;

/**
 * List row for something that is not a task (a calendar event, a habit): it has no project sid,
 * priority, progress or assignee, is never completed, keeps no modified time, sorts after the
 * projects and checklist items, ignores task edits and opens by its own id.
 */
public abstract class NonTaskListItemModel extends AbstractListItemModel {

    @Override
    public String getProjectSID() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public void setTaskStatus(int status) {
    }

    @Override
    public Date getCompletedTime() {
        return null;
    }

    @Override
    public Date getModifiedTime() {
        return null;
    }

    @Override
    public void setModifiedTime(Date currentDate) {
    }

    @Override
    public long getProjectSortOrder() {
        return Long.MAX_VALUE;
    }

    @Override
    public long getChecklistItemSortOrder() {
        return Long.MAX_VALUE;
    }

    @Override
    public Integer getProgress() {
        return null;
    }

    @Override
    public long getAssigneeID() {
        return 0;
    }

    @Override
    public void updateKindAndContent(Constants.TaskKind kind, String taskContent) {
    }

    @Override
    public void setLocation(Location location) {
    }

    @Override
    public void setHasAttachment(boolean hasAttachment) {
    }

    @Override
    public boolean hasReminder() {
        return false;
    }

    /** Opens the row's own item (the event, the habit) in the given list. */
    @Override
    public IntentParams buildTaskContext(ViewKey viewKey) {
        return new IntentParams(Intent.ACTION_VIEW, getId(), viewKey);
    }
}
