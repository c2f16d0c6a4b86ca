/*
 * Holds one mutable ViewKey that callers can replace after construction.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.view.ViewKey;

public final class ViewModeRefHolder {
    public ViewKey viewMode;

    public ViewModeRefHolder(ViewKey viewMode) {
        this.viewMode = viewMode;
    }
}
