/*
 * Pairs a mutable ViewKey with a long sortKey, both set by the only constructor.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.view.ViewKey;

public final class ViewSortHolder {
    public long sortKey;
    /**
     * ViewKey.ofDefault() still runs for each instance, but the constructor then overwrites the
     * result, even with null.
     */
    public ViewKey viewMode = ViewKey.ofDefault();

    public ViewSortHolder(ViewKey viewMode, long sortKey) {
        this.viewMode = viewMode;
        this.sortKey = sortKey;
    }
}
