package com.selsatix.task.model;

/**
 * One row of the task detail list: a checklist item (data is a {@link DetailChecklistItemModel})
 * or the row of the task's tags (data is a collection of Tag2).
 */
public class DetailListModel {

    public static final int TYPE_CHECKLIST_ITEM = 1;
    public static final int TYPE_TAGS = 2;

    private final int type;
    private final Object data;

    public DetailListModel(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public boolean isChecklistItem() {
        return type == TYPE_CHECKLIST_ITEM;
    }

    public boolean isTagItem() {
        return type == TYPE_TAGS;
    }
}
