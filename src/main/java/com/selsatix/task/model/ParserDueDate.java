/*
 * Collects what a date parse found: start and due dates, an all-day flag, a repeat flag, reminder
 * strings, a trigger rule and the recognized substrings of the input. Setters and adders fill the
 * fields, and copyParseDueDate makes a partial copy.
 */
package com.selsatix.task.model;

import com.selsatix.task.reminder.trigger.TriggerRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ParserDueDate {
    private Date startDate;
    private String repeatFlag;
    /**
     * A HashSet, so adding the same reminder string twice keeps one entry; getReminders returns
     * this live set.
     */
    private Set<String> reminders = new HashSet<String>();
    private ArrayList<String> recognizeStrings = new ArrayList<String>();

    private Date dueDate;

    private boolean isAllDay;

    private TriggerRule mTrigger;

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public String getRepeatFlag() {
        return repeatFlag;
    }

    public void setRepeatFlag(String repeatFlag) {
        this.repeatFlag = repeatFlag;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setReminders(Set<String> reminders) {
        // Copies into a new set, so later changes to the caller's set do not reach this object; a
        // null argument throws from the HashSet constructor.
        this.reminders = new HashSet<String>(reminders);
    }

    public Set<String> getReminders() {
        return reminders;
    }

    public void clearReminders() {
        reminders.clear();
    }

    public void addReminder(String reminder) {
        reminders.add(reminder);
    }

    public TriggerRule getTrigger() {
        return mTrigger;
    }

    public void setTrigger(TriggerRule triggerRule) {
        mTrigger = triggerRule;
    }

    public ArrayList<String> getRecognizeStrings() {
        return recognizeStrings;
    }

    public void addRecognizeString(String str) {
        this.recognizeStrings.add(str);
    }

    public void addRecognizeString(ArrayList<String> strings) {
        this.recognizeStrings.addAll(strings);
    }


    /**
     * Copies the repeat flag, start date, reminders, trigger and recognized strings; dueDate and
     * isAllDay stay at their defaults, null and false.
     */
    public static ParserDueDate copyParseDueDate(ParserDueDate src) {
        ParserDueDate parsedDate = new ParserDueDate();
        parsedDate.repeatFlag = src.repeatFlag;
        parsedDate.startDate = src.startDate;
        // Assigns the same set, so reminders added or cleared on the copy also change src, unlike
        // the recognized strings, which are copied into a new list below.
        parsedDate.reminders = src.reminders;
        if (src.mTrigger != null) {
            // Converts the trigger to its string form and parses it back, so the copy holds a
            // TriggerRule built from that string.
            parsedDate.mTrigger = TriggerRule.parse(src.mTrigger.toTriggerString());
        }
        parsedDate.recognizeStrings = new ArrayList<>(src.recognizeStrings);
        return parsedDate;
    }
}
