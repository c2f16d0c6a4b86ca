package com.selsatix.task.checklist;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.DetailChecklistItemModel;
import com.selsatix.task.model.DetailListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checklist items of a task as the detail screen and the task images show them.
 */
public class ChecklistHelper {

    /**
     * The task's items as rows of the detail list: open items first in their sort order, then the
     * checked ones in the order they were completed.
     */
    public static List<DetailListModel> getDetailListModels2(Task2 task) {
        List<ChecklistItem2> items = new ArrayList<>(task.getChecklistItems());
        Collections.sort(items, ChecklistItem2.CHECKED_COMPLETED_ORDER);
        List<DetailListModel> models = new ArrayList<>();
        for (ChecklistItem2 item : items) {
            models.add(new DetailListModel(DetailListModel.TYPE_CHECKLIST_ITEM,
                    new DetailChecklistItemModel(item)));
        }
        return models;
    }

    /**
     * Sets the item checked or open; the task's own copy of the item follows, so a save of the
     * task keeps the new state.
     */
    public void updateCheckedStatus(ChecklistItem2 item, boolean checked, Task2 task) {
        item.checked = checked ? 1 : 0;
        for (ChecklistItem2 taskItem : task.getChecklistItems()) {
            if (taskItem != item && taskItem.id != null && taskItem.id.equals(item.id)) {
                taskItem.checked = item.checked;
            }
        }
    }
}
