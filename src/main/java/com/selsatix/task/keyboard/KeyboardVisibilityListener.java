/*
 * Callback that receives whether the soft keyboard now counts as visible.
 */
package com.selsatix.task.keyboard;

public interface KeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
