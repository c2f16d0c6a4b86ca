package com.selsatix.task.model;

import java.util.Date;

/**
 * List row for a habit not yet checked in today (the today list and the list widgets). A habit
 * has no project, date or priority, is never completed and sorts after tasks.
 */
public class HabitAdapterModel extends NonTaskListItemModel {

    private long id;
    private final String sid;
    private String title;
    private final String iconName;
    private final String color;
    private long sortOrder;

    public HabitAdapterModel(long id, String sid, String title, String iconName, String color,
                             long sortOrder) {
        this.id = id;
        this.sid = sid;
        this.title = title;
        this.iconName = iconName;
        this.color = color;
        this.sortOrder = sortOrder;
    }

    public String getIconName() {
        return iconName;
    }

    public String getColor() {
        return color;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public Date getDueDate() {
        return null;
    }

    @Override
    public void setDueDate(Date dueDate) {
    }

    @Override
    public Date getStartDate() {
        return null;
    }

    @Override
    public boolean isAllDay() {
        return true;
    }

    /** The habit's sid: the id the check-in and the habit screen take. */
    @Override
    public String getServerId() {
        return sid;
    }

    @Override
    public String getProjectName() {
        return null;
    }

    @Override
    public long getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public Date getSnoozedTime() {
        return null;
    }

    @Override
    public int getEntityTypeOfOrderInPriority() {
        return 4;
    }

    @Override
    public int getEntityTypeOfOrderInList() {
        return 4;
    }

    @Override
    public int getEntityTypeOfOrderInDate() {
        return 4;
    }
}
