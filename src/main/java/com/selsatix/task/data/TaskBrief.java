package com.selsatix.task.data;

import android.text.TextUtils;

import com.selsatix.task.date.SimpleDate;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;

/**
 * A habit check-in (HabitCheckInDao). id has no getter; it is read through the public field and
 * reset by clearLocalId. The older accessor names stay: getRepeatRule is the check-in day,
 * getDueDate the check-in time, getSortIndex the deleted flag.
 */
public class TaskBrief
{
    public Long id;
    public String  sid;
    public String  userId;
    public String  habitId;
    public SimpleDate checkInStamp;
    public Date    checkInTime;
    public Integer deleted = 0;
    public Integer status = 0;

    /**
     * Shallow copy: checkInStamp and checkInTime refer to the source's objects rather than new ones.
     */
    public TaskBrief(TaskBrief TaskBrief)
    {
        this.id = TaskBrief.id;
        this.sid = TaskBrief.sid;
        this.userId = TaskBrief.userId;
        this.habitId = TaskBrief.habitId;
        this.checkInStamp = TaskBrief.checkInStamp;
        this.checkInTime = TaskBrief.checkInTime;
        this.deleted = TaskBrief.deleted;
        this.status = TaskBrief.status;
    }

    public TaskBrief(Long id, String sid, String userId, String habitId,
            SimpleDate checkInStamp, Date checkInTime, Integer deleted, Integer status)
    {
        this.id = id;
        this.sid = sid;
        this.userId = userId;
        this.habitId = habitId;
        this.checkInStamp = checkInStamp;
        this.checkInTime = checkInTime;
        this.deleted = deleted;
        this.status = status;
    }

    public TaskBrief()
    {
        super();
    }

    public final void clearLocalId()
    {
        id = null;
    }

    public final String getProjectId()
    {
        return sid;
    }

    public final void setProjectId(String projectId)
    {
        this.sid = projectId;
    }

    public final String getParentId()
    {
        return userId;
    }

    public final void setParentId(String parentId)
    {
        this.userId = parentId;
    }

    public final String getGuid()
    {
        return habitId;
    }

    public final void setGuid(String guid)
    {
        this.habitId = guid;
    }

    public final SimpleDate getRepeatRule() {
        return checkInStamp;
    }

    public final void setRepeatRule(SimpleDate repeatRule) {
        this.checkInStamp = repeatRule;
    }

    public final Date getDueDate()
    {
        return checkInTime;
    }

    public final void setDueDate(Date dueDate)
    {
        this.checkInTime = dueDate;
    }

    public final Integer getSortIndex()
    {
        return deleted;
    }

    public final void setSortIndex(Integer sortIndex)
    {
        this.deleted = sortIndex;
    }

    public final Integer getStatus()
    {
        return status;
    }

    public final void setStatus(Integer status)
    {
        this.status = status;
    }

    /**
     * Compares only sid and check-in time; habitId, userId, status, deleted and checkInStamp are
     * ignored. TextUtils.equals treats two null sids as equal. A null argument throws
     * NullPointerException.
     */
    public final boolean isSameAs(TaskBrief object) {
        return TextUtils.equals(this.sid, object.sid)
                        && DateUtils.isSameDate(this.checkInTime, object.checkInTime);
    }
}
