package com.selsatix.task.model;

import com.selsatix.task.data.ChecklistItem2;

import java.util.Date;

/**
 * A checklist item as a row of the task detail list shows it. The item is held, not copied, so
 * edits in the row change it.
 */
public class DetailChecklistItemModel {

    private final ChecklistItem2 checklistItem;

    public DetailChecklistItemModel(ChecklistItem2 checklistItem) {
        this.checklistItem = checklistItem;
    }

    public ChecklistItem2 getChecklistItem() {
        return checklistItem;
    }

    public String getTitle() {
        return checklistItem.title;
    }

    public Date getStartDate() {
        return checklistItem.startDate;
    }

    public boolean isChecked() {
        return checklistItem.isChecked();
    }
}
