package com.selsatix.task.view.calendarlist.layout;

/**
 * Listener kept in a {@link LayoutItem.ItemLayoutInfo}; nothing calls into it yet.
 */
public interface LayoutItemListener {
}
