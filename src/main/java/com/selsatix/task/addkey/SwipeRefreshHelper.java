/*
 * Colours a swipe-refresh layout from the current theme when constructed and offers a null-checked
 * way to stop its refresh indicator.
 */
package com.selsatix.task.addkey;

import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.TTSwipeRefreshLayout;

public final class SwipeRefreshHelper {
    public TTSwipeRefreshLayout refreshLayout;

    public SwipeRefreshHelper(TTSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Indicator arrows take the theme accent colour, and the indicator's circle takes the
        // activity background colour.
        this.refreshLayout.setColorSchemeColors(ThemeUtils.getColorAccent(refreshLayout.getContext()));
        this.refreshLayout.setProgressBackgroundColorSchemeColor(ThemeUtils.getActivityBackgroundColor(refreshLayout.getContext()));
    }

    public final void stopRefreshing() {
        // The field is public and can be set to null after construction, in which case stopping
        // does nothing.
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

    }
}
