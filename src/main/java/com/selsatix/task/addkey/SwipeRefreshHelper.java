package com.selsatix.task.addkey;

import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.TTSwipeRefreshLayout;

public final class SwipeRefreshHelper {
    public TTSwipeRefreshLayout refreshLayout;

    public SwipeRefreshHelper(TTSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Colours are read from the theme once, at construction.
        this.refreshLayout.setColorSchemeColors(ThemeUtils.getAccentColor(refreshLayout.getContext()));
        this.refreshLayout.setProgressBackgroundColorSchemeColor(ThemeUtils.getBackgroundColor(refreshLayout.getContext()));
    }

    public final void stopRefreshing() {
        // refreshLayout is public and may be cleared, so stopping is skipped when it is null.
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

    }
}
