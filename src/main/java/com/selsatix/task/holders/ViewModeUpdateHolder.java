/*
 * Holds one mutable ViewKey that callers can replace after construction.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.view.ViewKey;

public final class ViewModeUpdateHolder {
    public ViewKey viewMode;

    public ViewModeUpdateHolder(ViewKey viewMode) {
        this.viewMode = viewMode;
    }
}
