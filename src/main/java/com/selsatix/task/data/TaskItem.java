/*
 * Holds one record that serves two stored shapes: a task, filled by the copy constructor or the
 * first full constructor and read through getters, and a habit, filled by the constructor taking
 * sid, name, iconRes, color and sortOrder. The habit-only fields have no accessors and are read
 * through the public fields. Each constructor leaves the fields it does not set at their declared
 * defaults, so a task-shaped object has null habit fields and deleted 0, and a habit-shaped one
 * has null projectId, parentId, guid and serverId, an empty title and type 0.
 */
package com.selsatix.task.data;

import java.util.Calendar;
import java.util.Date;

public class TaskItem
{
    /**
     * Null marks a record with no local id; clearTaskId returns the object to that state.
     */
    public Long    taskId = null;
    public String  projectId;
    public String  parentId;
    public String  userId;
    public String  guid;
    public String  description;
    public Long    serverId;
    public Integer sortIndex = 0;
    public String  etag;
    public Integer status    = 0;
    public Integer progress  = 0;
    public Integer priority  = 0;
    /**
     * Each field calls Calendar.getInstance() separately, so the two defaults are the creation
     * time and may differ by a millisecond; every argument-taking constructor overwrites both,
     * with null if null is passed.
     */
    public Date    startDate = Calendar.getInstance().getTime();
    public Date    dueDate   = Calendar.getInstance().getTime();
    public String  title     = "";
    public Integer type      = 0;
    public Integer position  = 0;
    /**
     * The habit's own columns that have no counterpart above. HabitDao stores these together with
     * taskId (id), sortIndex (archive status), description, priority (total check-ins), progress
     * (longest streak), status (current streak), startDate (created), dueDate (modified), etag,
     * position (sync status) and userId; the other fields are not stored.
     */
    public String  sid;
    public String  name;
    public String  iconRes;
    public String  color;
    public Long    sortOrder;
    public Integer deleted   = 0;

    /**
     * Copies only the task fields; sid, name, iconRes, color, sortOrder and deleted keep their
     * defaults, so copying a habit-shaped object loses those columns. The Date fields are shared
     * with the source rather than cloned, and a null argument throws NullPointerException.
     */
    public TaskItem(TaskItem taskItem)
    {
        this.taskId = taskItem.taskId;
        this.projectId = taskItem.projectId;
        this.parentId = taskItem.parentId;
        this.userId = taskItem.userId;
        this.guid = taskItem.guid;
        this.description = taskItem.description;
        this.serverId = taskItem.serverId;
        this.sortIndex = taskItem.sortIndex;
        this.etag = taskItem.etag;
        this.status = taskItem.status;
        this.progress = taskItem.progress;
        this.priority = taskItem.priority;
        this.startDate = taskItem.startDate;
        this.dueDate = taskItem.dueDate;
        this.title = taskItem.title;
        this.type = taskItem.type;
        this.position = taskItem.position;
    }

    /**
     * Stores every task field as given, so null Integers pass through and the getters return them
     * as null.
     */
    public TaskItem(Long taskId, String projectId, String parentId, String userId, String guid,
            String description, Long serverId, Integer sortIndex, String etag, Integer status,
            Integer progress, Integer priority, Date startDate, Date dueDate, String title,
            Integer type, Integer position)
    {
        this.taskId = taskId;
        this.projectId = projectId;
        this.parentId = parentId;
        this.userId = userId;
        this.guid = guid;
        this.description = description;
        this.serverId = serverId;
        this.sortIndex = sortIndex;
        this.etag = etag;
        this.status = status;
        this.progress = progress;
        this.priority = priority;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.title = title;
        this.type = type;
        this.position = position;
    }

    public TaskItem()
    {
        super();
    }

    /**
     * Every stored habit column in HabitDao order.
     */
    public TaskItem(Long taskId, String sid, String name, String iconRes, String color,
            Long sortOrder, Integer sortIndex, String description, Integer priority,
            Integer progress, Integer status, Date startDate, Date dueDate, String etag,
            Integer deleted, Integer position, String userId)
    {
        this.taskId = taskId;
        this.sid = sid;
        this.name = name;
        this.iconRes = iconRes;
        this.color = color;
        this.sortOrder = sortOrder;
        // sortIndex, priority, progress and status are shared with the task shape, so
        // getSortIndex, getPriority, getProgress and getStatus also read the habit's archive
        // status, total check-ins, longest streak and current streak.
        this.sortIndex = sortIndex;
        this.description = description;
        this.priority = priority;
        this.progress = progress;
        this.status = status;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.etag = etag;
        this.deleted = deleted;
        this.position = position;
        this.userId = userId;
    }

    public final Long getTaskId()
    {
        return taskId;
    }

    public final void clearTaskId()
    {
        // Only the local id is cleared; serverId and etag stay, so the object still carries its
        // server identity.
        taskId = null;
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

    public final String getUserId()
    {
        return userId;
    }

    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    public final String getGuid()
    {
        return guid;
    }

    public final void setGuid(String guid)
    {
        this.guid = guid;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final Long getServerId()
    {
        return serverId;
    }

    public final void setServerId(Long serverId)
    {
        this.serverId = serverId;
    }

    public final String getEtag()
    {
        return etag;
    }

    public final void setEtag(String etag)
    {
        this.etag = etag;
    }

    public final Integer getStatus()
    {
        return status;
    }

    public final void setStatus(Integer status)
    {
        this.status = status;
    }

    public final Integer getSortIndex()
    {
        return sortIndex;
    }

    public final void setSortIndex(Integer sortIndex)
    {
        this.sortIndex = sortIndex;
    }

    public final Integer getProgress()
    {
        return progress;
    }

    public final void setProgress(Integer progress)
    {
        this.progress = progress;
    }

    public final Integer getPriority()
    {
        return priority;
    }

    public final void setPriority(Integer priority)
    {
        this.priority = priority;
    }

    public final Date getStartDate()
    {
        return startDate;
    }

    public final void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public final Date getDueDate()
    {
        return dueDate;
    }

    public final void setDueDate(Date dueDate)
    {
        this.dueDate = dueDate;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final Integer getType()
    {
        return type;
    }

    public final void setType(Integer type)
    {
        this.type = type;
    }

    public final Integer getPosition()
    {
        return position;
    }

    public final void setPosition(Integer position)
    {
        this.position = position;
    }
}
