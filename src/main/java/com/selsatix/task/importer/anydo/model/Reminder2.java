package com.selsatix.task.importer.anydo.model;

/**
 * Plain data holder for one reminder read during the import.
 */
public final class Reminder2 {
    public String content;
    public long startTime;
    public long endTime;
    public int type;

}
