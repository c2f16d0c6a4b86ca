/*
 * A plain data holder for one reminder, where parentTaskId refers to the id of its task.
 */
package com.selsatix.task.importer.anydo.model;

public final class Reminder2 {
    public long id;
    public String title;
    public int status;
    public long parentTaskId;
    public String content;
    public long startTime;
    public long endTime;
    public int type;

}
