/*
 * Wraps one ViewKey in a final field that cannot be reassigned after construction.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.view.ViewKey;

public final class ViewModeHolder {
    public final ViewKey viewMode;

    public ViewModeHolder(ViewKey viewMode) {
        this.viewMode = viewMode;
    }
}
