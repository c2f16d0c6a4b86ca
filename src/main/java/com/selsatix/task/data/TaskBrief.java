package com.selsatix.task.data;

import android.text.TextUtils;

import com.selsatix.task.date.SimpleDate;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;

/**
 * Reduced task view. localId has no getter; it is read through the public field and reset by
 * clearLocalId.
 */
public class TaskBrief
{
    public Long localId;
    public String  projectId;
    public String  parentId;
    public String  guid;
    public SimpleDate repeatRule;
    public Date    dueDate;
    public Integer sortIndex = 0;
    public Integer status = 0;

    /**
     * Shallow copy: repeatRule and dueDate refer to the source's objects rather than new ones.
     */
    public TaskBrief(TaskBrief TaskBrief)
    {
        this.localId = TaskBrief.localId;
        this.projectId = TaskBrief.projectId;
        this.parentId = TaskBrief.parentId;
        this.guid = TaskBrief.guid;
        this.repeatRule = TaskBrief.repeatRule;
        this.dueDate = TaskBrief.dueDate;
        this.sortIndex = TaskBrief.sortIndex;
        this.status = TaskBrief.status;
    }

    public TaskBrief(Long localId, String projectId, String parentId, String guid,
            SimpleDate repeatRule, Date dueDate, Integer sortIndex, Integer status)
    {
        this.localId = localId;
        this.projectId = projectId;
        this.parentId = parentId;
        this.guid = guid;
        this.repeatRule = repeatRule;
        this.dueDate = dueDate;
        this.sortIndex = sortIndex;
        this.status = status;
    }

    public TaskBrief()
    {
        super();
    }

    public final void clearLocalId()
    {
        localId = null;
    }

    public final String getProjectId()
    {
        return projectId;
    }

    public final void setProjectId(String projectId)
    {
        this.projectId = projectId;
    }

    public final String getParentId()
    {
        return parentId;
    }

    public final void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public final String getGuid()
    {
        return guid;
    }

    public final void setGuid(String guid)
    {
        this.guid = guid;
    }

    public final SimpleDate getRepeatRule() {
        return repeatRule;
    }

    public final void setRepeatRule(SimpleDate repeatRule) {
        this.repeatRule = repeatRule;
    }

    public final Date getDueDate()
    {
        return dueDate;
    }

    public final void setDueDate(Date dueDate)
    {
        this.dueDate = dueDate;
    }

    public final Integer getSortIndex()
    {
        return sortIndex;
    }

    public final void setSortIndex(Integer sortIndex)
    {
        this.sortIndex = sortIndex;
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
     * Compares only project and due date; guid, parentId, status, sortIndex and repeatRule are
     * ignored. TextUtils.equals treats two null project ids as equal. A null argument throws
     * NullPointerException.
     */
    public final boolean isSameAs(TaskBrief object) {
        return TextUtils.equals(this.projectId, object.projectId)
                        && DateUtils.isSameDate(this.dueDate, object.dueDate);
    }
}
