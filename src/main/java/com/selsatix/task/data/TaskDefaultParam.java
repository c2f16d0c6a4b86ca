/*
 * Per-user default settings applied to new tasks, with two reminder settings kept as single
 * strings but exposed as lists. The setters join a list into the stored string and the getters
 * split that string on commas, so callers work with lists while the fields stay flat strings.
 */
package com.selsatix.task.data;

import com.selsatix.task.reminder.trigger.TriggerRule;
import com.selsatix.task.utils.StringListUtils;

import java.util.List;

public class TaskDefaultParam {
    public String defaultADReminders;
    public int defaultPriority;
    public String defaultRemindBefore;
    public int defaultStartDate;
    public int defaultTimeDuration;
    public int defaultTimeMode;
    public int defaultToAdd;
    public Long id;
    public String userId;

    /**
     * Defaults are priority, start date, time mode and add target 0, duration 60, and
     * remind-before set to the trigger string of an empty TriggerRule; defaultADReminders is left
     * null.
     */
    public TaskDefaultParam() {
        this.defaultPriority = 0;
        this.defaultStartDate = 0;
        this.defaultRemindBefore = TriggerRule.createEmpty().toTriggerString();
        this.defaultTimeMode = 0;
        this.defaultTimeDuration = 60;
        this.defaultToAdd = 0;
    }

    public TaskDefaultParam(Long id, String userId, int defaultPriority, int defaultStartDate, String defaultRemindBefore,
            int defaultTimeMode, int defaultTimeDuration, int defaultToAdd, String defaultADReminders) {
        // Each default set here is overwritten by the matching argument below, so the arguments
        // alone decide the result, nulls included.
        this.defaultPriority = 0;
        this.defaultStartDate = 0;
        this.defaultRemindBefore = TriggerRule.createEmpty().toTriggerString();
        this.defaultTimeMode = 0;
        this.defaultTimeDuration = 60;
        this.defaultToAdd = 0;
        this.id = id;
        this.userId = userId;
        this.defaultPriority = defaultPriority;
        this.defaultStartDate = defaultStartDate;
        this.defaultRemindBefore = defaultRemindBefore;
        this.defaultTimeMode = defaultTimeMode;
        this.defaultTimeDuration = defaultTimeDuration;
        this.defaultToAdd = defaultToAdd;
        this.defaultADReminders = defaultADReminders;
    }

    public final void setDefaultRemindBefore(List<String> list) {
        // An empty list stores an empty string instead of going through join.
        if (list.isEmpty()) {
            this.defaultRemindBefore = "";
        } else {
            this.defaultRemindBefore = StringListUtils.join(list);
        }
    }

    /**
     * Rebuilds the list by splitting the stored string on commas; the field is an immutable
     * String, so edits to the returned list change nothing until passed back through the setter.
     */
    public final List<String> getDefaultRemindBefore() {
        return StringListUtils.split(this.defaultRemindBefore, ",");
    }

    public final void setDefaultADReminders(List<String> list) {
        if (list.isEmpty()) {
            this.defaultADReminders = "";
        }
        this.defaultADReminders = StringListUtils.join(list);
    }

    public final List<String> getDefaultADReminders() {
        return StringListUtils.split(this.defaultADReminders, ",");
    }

    @Override
    public String toString() {
        return "TaskDefaultParam{id=" + this.id + ", userId='" + this.userId + '\'' + ", defaultPriority=" + this.defaultPriority + ", defaultStartDate=" + this.defaultStartDate + ", defaultRemindBefore='" + this.defaultRemindBefore + '\'' + ", defaultTimeMode=" + this.defaultTimeMode + ", defaultTimeDuration=" + this.defaultTimeDuration + ", defaultToAdd=" + this.defaultToAdd + ", defaultADReminders='" + this.defaultADReminders + '\'' + '}';
    }
}
