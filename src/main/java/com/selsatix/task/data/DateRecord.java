/*
 * Plain record pairing a task id with a name, description and sort mode; the no-argument
 * constructor defaults the mode to DUE_DATE.
 */
package com.selsatix.task.data;

import com.selsatix.task.constant.Constants;

public class DateRecord {
    public String description;
    public Constants.SortType dateMode;
    public String name;
    public Long taskId;

    public DateRecord(Long taskId, String name, String description, Constants.SortType sortType) {
        // Overwritten by the argument below, so passing a null sortType leaves dateMode null
        // rather than DUE_DATE.
        this.dateMode = Constants.SortType.DUE_DATE;
        this.taskId = taskId;
        this.name = name;
        this.description = description;
        this.dateMode = sortType;
    }

    public DateRecord() {
        this.dateMode = Constants.SortType.DUE_DATE;
    }
}
