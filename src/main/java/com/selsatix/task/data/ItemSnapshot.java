/*
 * Holds one item's name, count, timestamp, sort order, priority and optional Long record id as
 * public mutable fields. There are two ways to copy an item. The copy constructor keeps recordId,
 * while copyWithoutRecordId returns a duplicate whose recordId is null and whose other fields are
 * all copied.
 */
package com.selsatix.task.data;

public class ItemSnapshot {

    public String name;

    public int priority = 0;

    public long timestamp;

    public int count;

    public long sortOrder;

    /**
     * Boxed so it can be null, which copyWithoutRecordId needs in order to produce a copy with no
     * id.
     */
    public Long recordId;

    public ItemSnapshot() {
    }

    /**
     * Copies each field one to one, including recordId, so both objects carry the same id.
     */
    public ItemSnapshot(ItemSnapshot other) {
        this.recordId = other.recordId;
        this.sortOrder = other.sortOrder;
        this.name = other.name;
        this.count = other.count;
        this.timestamp = other.timestamp;
        this.priority = other.priority;
    }

    public ItemSnapshot(Long id, long sortOrder, String name, int count, long timestamp, int priority) {
        this.recordId = id;
        this.sortOrder = sortOrder;
        this.name = name;
        this.count = count;
        this.timestamp = timestamp;
        this.priority = priority;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Unlike the copy constructor, this leaves recordId null on the returned object.
     */
    public static ItemSnapshot copyWithoutRecordId(ItemSnapshot item) {
        ItemSnapshot copy = new ItemSnapshot();
        copy.recordId = null;
        copy.sortOrder = item.sortOrder;
        copy.name = item.name;
        copy.count = item.count;
        copy.timestamp = item.timestamp;
        copy.priority = item.priority;
        return copy;
    }
}
