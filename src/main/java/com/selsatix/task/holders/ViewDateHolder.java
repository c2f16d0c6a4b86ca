/*
 * Carries a Date, a Task2 reminder and a ListItemWrapper, all public and mutable.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ListItemWrapper;

import java.util.Date;

public final class ViewDateHolder {
    public Date date;
    public Task2 reminder;
    public ListItemWrapper viewOption;

    /**
     * After this constructor runs, reminder is always null, so callers must assign it directly.
     * The null assignments before the final two do not change the outcome.
     */
    public ViewDateHolder(ListItemWrapper viewOption, Date date) {
        this.viewOption = null;
        this.reminder = null;
        this.date = null;
        this.viewOption = viewOption;
        this.date = date;
    }
}
