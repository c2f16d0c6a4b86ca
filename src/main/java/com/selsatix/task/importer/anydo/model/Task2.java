/*
 * A plain data holder for one imported task, whose reminders list starts empty. AnydoImportTask
 * attaches tasks to folders through categoryName.
 */
package com.selsatix.task.importer.anydo.model;

import java.util.ArrayList;

public final class Task2 {
    public long id;
    /**
     * Compared with Project.name, not projectId, when tasks are attached to folders.
     */
    public String categoryName;
    public long dueDate;
    public String title;
    public String description;
    public long projectId;
    public int priority;
    public long sortOrder;
    public int status;
    public ArrayList<Reminder2> reminders;

    public Task2() {
        reminders = new ArrayList<>();
    }
}
