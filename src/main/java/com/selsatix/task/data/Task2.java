/*
 * Holds one stored task row and lazily resolves its project and its checklist items, attachments,
 * locations, reminders and pomodoro summaries through a DAO session. Each to-many getter loads on
 * its first call and caches the list (an empty one while the task has no id) until the matching
 * reset or setter, where one exists, replaces it, so code that changes related rows must reset
 * before reading them again. The project cache is keyed on projectId and reloads by itself when
 * that id changes. The other methods derive state from the columns: completion from taskStatus,
 * trash from deleted, repeat from repeatFlag, and content from desc plus checklist titles.
 */
package com.selsatix.task.data;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.greendao.DaoSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Tasks2": one task with its dates, repeat, reminders, tags and checklist.
 * The project is a to-one relation on projectId; checklist items, attachments, locations,
 * reminders and pomodoro summaries are to-many relations on the task id, loaded lazily through the
 * DAO session and cached until their reset method runs.
 */
public class Task2 {

    /** taskStatus of an open task. */
    private static final int STATUS_OPEN = 0;
    /** taskStatus of a completed task. */
    private static final int STATUS_COMPLETED = 2;

    /** deleted value of a task moved to the trash. */
    private static final int DELETED_TRASH = 1;
    /** deleted value of a task deleted forever. */
    private static final int DELETED_FOREVER = 2;

    /**
     * Local primary key; while it is null the to-many getters skip the database and cache an empty
     * list.
     */
    private Long id;
    private String sid;
    private String attendId;
    private String userId;
    /**
     * Key the project relation resolves; getProject compares it with project__resolvedKey on every
     * call.
     */
    private Long projectId;
    private String projectSid;
    private Long sortOrder;
    /**
     * 2 means completed and 0 open, as setCompleted writes it; isCompleted tests only for 2.
     */
    private int taskStatus;
    /**
     * Set to the current time by setCompleted(true) and cleared by setCompleted(false);
     * compareCompletedDate sorts by it.
     */
    private Date completedTime;
    private String title;
    /**
     * Rebuilt from desc and the checklist titles by setContentByItemsInner, which overwrites any
     * earlier text.
     */
    private String content;
    private Date dueDate;
    private Date serverDueDate;
    private Date repeatFirstDate;
    private String reminder;
    /**
     * A null or empty value makes isRepeatTask false; any other text makes it true.
     */
    private String repeatFlag;
    private String repeatTaskId;
    private int userCount;
    /**
     * Boxed and nullable; comparePriority treats null as 0.
     */
    private Integer priority;
    private Date createdTime;
    private Date modifiedTime;
    private String etag;
    /**
     * Boxed and nullable: 1 means trash and 2 deleted forever; null or any other value makes both
     * checks false.
     */
    private Integer deleted;
    private Integer status;
    private String priorContent;
    private String priorTitle;
    /**
     * CHECKLIST makes isChecklistMode true.
     */
    private Constants.TaskKind kind;
    private String timeZone;
    private Date repeatReminderTime;
    private String repeatFrom;
    private boolean hasAttachment;
    private Set<String> tags;
    private int commentCount;
    private long assignee;
    private boolean isAllDay;
    /**
     * Description text that setContentByItemsInner places before the checklist titles.
     */
    private String desc;
    private Integer progress;
    private Date startDate;
    private Date serverStartDate;
    private long creator;
    private long completedUserId;
    private Date snoozeRemindTime;
    /**
     * Excluded repeat dates as yyyyMMdd strings; getExDate creates an empty set on demand,
     * getExDateValues parses them.
     */
    private Set<String> exDate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached project, valid only for the key held in project__resolvedKey.
     */
    private Project project;
    /**
     * The projectId the cached project was loaded for; null means nothing is resolved yet, so the
     * first getProject call always loads.
     */
    private transient Long project__resolvedKey;

    /**
     * Relation caches: null means not loaded, and each getter fills its own field on first use.
     */
    private List<ChecklistItem2> checklistItems;
    private List<Attachment2> attachments;
    private List<Location> locationList;
    private List<TaskReminderItem> reminders;
    private List<ItemSnapshot> pomodoroSummaries;

    public Task2() {
    }

    /**
     * Sets every stored column; the DAO session and all relation caches start null and fill on
     * first access.
     */
    public Task2(Long id, String sid, String attendId, String userId, Long projectId, String projectSid,
            Long sortOrder, int taskStatus, Date completedTime, String title, String content, Date dueDate,
            Date serverDueDate, Date repeatFirstDate, String reminder, String repeatFlag, String repeatTaskId,
            int userCount, Integer priority, Date createdTime, Date modifiedTime, String etag, Integer deleted,
            Integer status, String priorContent, String priorTitle, Constants.TaskKind kind, String timeZone,
            Date repeatReminderTime, String repeatFrom, boolean hasAttachment, Set<String> tags,
            int commentCount, long assignee, boolean isAllDay, String desc, Integer progress, Date startDate,
            Date serverStartDate, long creator, long completedUserId, Date snoozeRemindTime,
            Set<String> exDate) {
        this.id = id;
        this.sid = sid;
        this.attendId = attendId;
        this.userId = userId;
        this.projectId = projectId;
        this.projectSid = projectSid;
        this.sortOrder = sortOrder;
        this.taskStatus = taskStatus;
        this.completedTime = completedTime;
        this.title = title;
        this.content = content;
        this.dueDate = dueDate;
        this.serverDueDate = serverDueDate;
        this.repeatFirstDate = repeatFirstDate;
        this.reminder = reminder;
        this.repeatFlag = repeatFlag;
        this.repeatTaskId = repeatTaskId;
        this.userCount = userCount;
        this.priority = priority;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.etag = etag;
        this.deleted = deleted;
        this.status = status;
        this.priorContent = priorContent;
        this.priorTitle = priorTitle;
        this.kind = kind;
        this.timeZone = timeZone;
        this.repeatReminderTime = repeatReminderTime;
        this.repeatFrom = repeatFrom;
        this.hasAttachment = hasAttachment;
        this.tags = tags;
        this.commentCount = commentCount;
        this.assignee = assignee;
        this.isAllDay = isAllDay;
        this.desc = desc;
        this.progress = progress;
        this.startDate = startDate;
        this.serverStartDate = serverStartDate;
        this.creator = creator;
        this.completedUserId = completedUserId;
        this.snoozeRemindTime = snoozeRemindTime;
        this.exDate = exDate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The session for lazy relations. A task that was never loaded through a DAO falls back to the
     * application's session, as Project.getTasks does.
     */
    private DaoSession requireDaoSession() {
        if (daoSession == null) {
            __setDaoSession(SelsaTixApplicationBase.getInstance().getDaoSession());
        }
        // Still null when the application has no session either, so any lazy getter of a task with
        // an id fails here with DaoException.
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAttendId() {
        return attendId;
    }

    public void setAttendId(String attendId) {
        this.attendId = attendId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getProjectSid() {
        return projectSid;
    }

    public void setProjectSid(String projectSid) {
        this.projectSid = projectSid;
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Date getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Date completedTime) {
        this.completedTime = completedTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getServerDueDate() {
        return serverDueDate;
    }

    public void setServerDueDate(Date serverDueDate) {
        this.serverDueDate = serverDueDate;
    }

    public Date getRepeatFirstDate() {
        return repeatFirstDate;
    }

    public void setRepeatFirstDate(Date repeatFirstDate) {
        this.repeatFirstDate = repeatFirstDate;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getRepeatFlag() {
        return repeatFlag;
    }

    public void setRepeatFlag(String repeatFlag) {
        this.repeatFlag = repeatFlag;
    }

    public String getRepeatTaskId() {
        return repeatTaskId;
    }

    public void setRepeatTaskId(String repeatTaskId) {
        this.repeatTaskId = repeatTaskId;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPriorContent() {
        return priorContent;
    }

    public void setPriorContent(String priorContent) {
        this.priorContent = priorContent;
    }

    public String getPriorTitle() {
        return priorTitle;
    }

    public void setPriorTitle(String priorTitle) {
        this.priorTitle = priorTitle;
    }

    public Constants.TaskKind getKind() {
        return kind;
    }

    public void setKind(Constants.TaskKind kind) {
        this.kind = kind;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Date getRepeatReminderTime() {
        return repeatReminderTime;
    }

    public void setRepeatReminderTime(Date repeatReminderTime) {
        this.repeatReminderTime = repeatReminderTime;
    }

    public String getRepeatFrom() {
        return repeatFrom;
    }

    public void setRepeatFrom(String repeatFrom) {
        this.repeatFrom = repeatFrom;
    }

    /**
     * A stored flag of its own; it is not derived from the attachments relation.
     */
    public boolean hasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getAssignee() {
        return assignee;
    }

    public void setAssignee(long assignee) {
        this.assignee = assignee;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    /**
     * DueData.fromTask reads the all-day flag through this getter.
     */
    public boolean getIsAllDay() {
        return isAllDay;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getServerStartDate() {
        return serverStartDate;
    }

    public void setServerStartDate(Date serverStartDate) {
        this.serverStartDate = serverStartDate;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public long getCompletedUserId() {
        return completedUserId;
    }

    public void setCompletedUserId(long completedUserId) {
        this.completedUserId = completedUserId;
    }

    public Date getSnoozeRemindTime() {
        return snoozeRemindTime;
    }

    public void setSnoozeRemindTime(Date snoozeRemindTime) {
        this.snoozeRemindTime = snoozeRemindTime;
    }

    /**
     * The excluded dates of the repeat; an empty set, kept on the task, when it has none.
     */
    public Set<String> getExDate() {
        // The created set is kept on the task, so items a caller adds to it stay on the task;
        // getExDateValues reads the field directly and does not create it.
        if (exDate == null) {
            exDate = new HashSet<>();
        }
        return exDate;
    }

    public void setExDate(Set<String> exDate) {
        this.exDate = exDate;
    }

    /** To-one relationship, resolved on first access. */
    public Project getProject() {
        Long __key = this.projectId;
        // Reloads whenever projectId differs from the key last resolved, so setProjectId alone is
        // enough: with 5 resolved, setProjectId(7) makes the next call load project 7. A null key
        // yields null without touching the session.
        if (project__resolvedKey == null || !project__resolvedKey.equals(__key)) {
            Project projectNew = __key == null ? null : requireDaoSession().getProjectDao().load(__key);
            // The query runs outside the lock; setting the project and its key together under the
            // lock keeps the two matching for other threads.
            synchronized (this) {
                project = projectNew;
                project__resolvedKey = __key;
            }
        }
        return project;
    }

    /** Sets the project and its id; a null project clears projectId. */
    public void setProject(Project project) {
        synchronized (this) {
            this.project = project;
            // Recording the new id as the resolved key stops the next getProject from replacing
            // this project with a fresh load.
            projectId = project == null ? null : project.getProjectId();
            project__resolvedKey = projectId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset). A task without an id has no
     * stored items and gets an empty list.
     */
    public List<ChecklistItem2> getChecklistItems() {
        if (checklistItems == null) {
            // An empty list is cached even for a task without an id, so a task that gets its id
            // later shows no items until resetChecklistItems runs.
            List<ChecklistItem2> checklistItemsNew = id == null ? new ArrayList<ChecklistItem2>()
                    : requireDaoSession().getChecklistItemDao()._queryTask2_ChecklistItems(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored its list first, that list
                // is kept and this query's result is dropped.
                if (checklistItems == null) {
                    checklistItems = checklistItemsNew;
                }
            }
        }
        return checklistItems;
    }

    /**
     * Replaces the cache only; nothing is written to the database.
     */
    public void setChecklistItems(List<ChecklistItem2> checklistItems) {
        this.checklistItems = checklistItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChecklistItems() {
        checklistItems = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Attachment2> getAttachments() {
        if (attachments == null) {
            List<Attachment2> attachmentsNew = id == null ? new ArrayList<Attachment2>()
                    : requireDaoSession().getAttachmentDao()._queryTask2_Attachments(id);
            synchronized (this) {
                if (attachments == null) {
                    attachments = attachmentsNew;
                }
            }
        }
        return attachments;
    }

    /** The attachments that are not deleted. */
    public List<Attachment2> getValidAttachments() {
        List<Attachment2> valid = new ArrayList<Attachment2>();
        for (Attachment2 attachment : getAttachments()) {
            // Only rows whose deleted is 0 count as live.
            if (attachment.deleted == 0) {
                valid.add(attachment);
            }
        }
        return valid;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Location> getLocationList() {
        if (locationList == null) {
            List<Location> locationListNew = id == null ? new ArrayList<Location>()
                    : requireDaoSession().getLocationDao()._queryTask2_LocationList(id);
            synchronized (this) {
                if (locationList == null) {
                    locationList = locationListNew;
                }
            }
        }
        return locationList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocationList() {
        locationList = null;
    }

    /** The task's location: the first row of the relation, or null. */
    public Location getLocation() {
        List<Location> locations = getLocationList();
        // Only the first related row is used; any further rows are ignored.
        return locations.isEmpty() ? null : locations.get(0);
    }

    /** The location that is shown for the task: its location unless that one is deleted. */
    public Location getDisplayLocation() {
        Location location = getLocation();
        // A location marked deleted (any non-zero value) is treated as no location.
        if (location == null || location.deleted != 0) {
            return null;
        }
        return location;
    }

    public boolean hasLocation() {
        return getDisplayLocation() != null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<TaskReminderItem> getReminders() {
        if (reminders == null) {
            List<TaskReminderItem> remindersNew = id == null ? new ArrayList<TaskReminderItem>()
                    : requireDaoSession().getTaskReminderDao()._queryTask2_Reminders(id);
            synchronized (this) {
                if (reminders == null) {
                    reminders = remindersNew;
                }
            }
        }
        return reminders;
    }

    public void setReminders(List<TaskReminderItem> reminders) {
        this.reminders = reminders;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReminders() {
        reminders = null;
    }

    /** The reminders that carry a trigger. */
    public List<TaskReminderItem> getValidReminders() {
        List<TaskReminderItem> valid = new ArrayList<TaskReminderItem>();
        for (TaskReminderItem item : getReminders()) {
            // Drops items whose hasNoReminder is true.
            if (!item.hasNoReminder()) {
                valid.add(item);
            }
        }
        return valid;
    }

    public boolean hasReminder() {
        // Counts every related reminder, including those without a trigger, so it can be true
        // while getValidReminders is empty.
        return !getReminders().isEmpty();
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ItemSnapshot> getPomodoroSummaries() {
        if (pomodoroSummaries == null) {
            // Loaded through the pomodoro summary DAO, which returns ItemSnapshot rows for the
            // task id.
            List<ItemSnapshot> pomodoroSummariesNew = id == null ? new ArrayList<ItemSnapshot>()
                    : requireDaoSession().getPomodoroSummaryDao()._queryTask2_PomodoroSummaries(id);
            synchronized (this) {
                if (pomodoroSummaries == null) {
                    pomodoroSummaries = pomodoroSummariesNew;
                }
            }
        }
        return pomodoroSummaries;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPomodoroSummaries() {
        pomodoroSummaries = null;
    }

    public boolean isCompleted() {
        return taskStatus == STATUS_COMPLETED;
    }

    /** Marks the task completed now, or open again with no completion time. */
    public void setCompleted(boolean completed) {
        if (completed) {
            taskStatus = STATUS_COMPLETED;
            // The time comes from the device clock at the moment of the call.
            completedTime = new Date(System.currentTimeMillis());
        } else {
            taskStatus = STATUS_OPEN;
            completedTime = null;
        }
    }

    public boolean isRepeatTask() {
        return !TextUtils.isEmpty(repeatFlag);
    }

    public boolean isMove2Trash() {
        // Checking for null first avoids the NullPointerException that unboxing a null deleted
        // would throw.
        return deleted != null && deleted == DELETED_TRASH;
    }

    public boolean isDeletedForever() {
        return deleted != null && deleted == DELETED_FOREVER;
    }

    public boolean isChecklistMode() {
        return kind == Constants.TaskKind.CHECKLIST;
    }

    /** Clears the task's start and due dates. */
    public void clearStartTime() {
        // Only the two dates change; the all-day flag, reminders and repeat settings stay as they
        // are.
        startDate = null;
        dueDate = null;
    }

    /**
     * Rebuilds content from desc and the checklist titles: the description, a line of two spaces,
     * then one title per line, as ChecklistRepair.buildContent writes it.
     */
    public void setContentByItemsInner() {
        // Example: desc "Buy" with items "milk" and "eggs" gives "Buy\n  \nmilk\neggs"; an empty
        // desc gives "milk\neggs", and no desc and no items give "".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(desc)) {
            sb.append(desc);
            sb.append("\n");
            sb.append("  ");
            sb.append("\n");
        }
        boolean first = true;
        // Goes through the lazy getter, so this may query the database and uses the cached list if
        // one is loaded.
        for (ChecklistItem2 item : getChecklistItems()) {
            if (first) {
                first = false;
            } else {
                sb.append("\n");
            }
            sb.append(item.title);
        }
        content = sb.toString();
    }

    /** Higher priority sorts first; a null priority counts as 0. */
    public int comparePriority(Task2 other) {
        int p1 = priority == null ? 0 : priority;
        int p2 = other.priority == null ? 0 : other.priority;
        // Arguments are swapped to sort descending: priority 5 against 1 gives Integer.compare(1,
        // 5), a negative value, so 5 sorts first.
        return Integer.compare(p2, p1);
    }

    /** The later completion sorts first; a task without a completion time sorts last. */
    public int compareCompletedDate(Task2 other) {
        if (completedTime == null && other.completedTime == null) {
            return 0;
        }
        if (completedTime == null) {
            return 1;
        }
        if (other.completedTime == null) {
            return -1;
        }
        // Swapped order puts later times first: a task completed at 10:00 sorts before one
        // completed at 09:00.
        return other.completedTime.compareTo(completedTime);
    }

    /** The excluded dates of a repeat, parsed from their yyyyMMdd strings. */
    public List<Date> getExDateValues() {
        List<Date> values = new ArrayList<Date>();
        if (exDate == null) {
            return values;
        }
        // A fresh format per call avoids sharing a SimpleDateFormat between threads; Locale.US
        // fixes the digit parsing, and each date is midnight in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Results follow the set's iteration order, which a HashSet does not fix.
        for (String value : exDate) {
            try {
                values.add(format.parse(value));
            } catch (ParseException e) {
                // a value that is not a date is skipped
            }
        }
        return values;
    }

    /** A one-line description of the sync-relevant fields, for the sync status log. */
    public String toSyncString() {
        // Leaves out content, dates and relations, so the log line stays short and no relation is
        // loaded.
        return "Task2{id=" + id + ", sid=" + sid + ", userId=" + userId + ", projectSid=" + projectSid
                + ", title=" + title + ", etag=" + etag + ", deleted=" + deleted + ", taskStatus="
                + taskStatus + ", modifiedTime=" + modifiedTime + "}";
    }
}
