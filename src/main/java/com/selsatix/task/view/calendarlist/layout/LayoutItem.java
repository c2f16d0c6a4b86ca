/*
 * Declares what the calendar list layout needs from each item: window location, left and top,
 * offset, bounds and layout info setters, refresh, notify and reset calls, and drag and expand
 * state; ItemLayoutInfo bundles the values handed to setLayoutInfo.
 */
package com.selsatix.task.view.calendarlist.layout;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public interface LayoutItem {
    void getLocationInWindow(int[] outputLocation);

    int getLeft();

    int getTop();

    void setOffset(int offsetLeft, int offsetTop);

    void setLayoutInfo(ItemLayoutInfo itemLayoutInfo);

    void setBounds(Rect bounds);

    void refreshLayout();

    void notifyChanged();

    void reset();

    boolean isDragging();

    boolean isExpanded();

    final class ItemLayoutInfo {
        public Point position;
        public int index;
        public LayoutItemListener listener = null;
        public Object tag = null;
        public View anchorView = null;
    }
}
