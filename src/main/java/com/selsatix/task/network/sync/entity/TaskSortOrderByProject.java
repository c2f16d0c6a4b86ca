package com.selsatix.task.network.sync.entity;

/**
 * One task's place in a list as the server keeps it: the task's id, its order and the entity type.
 */
public class TaskSortOrderByProject {

    private String id;
    private long order;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
