/*
 * A no-argument hook a tip row runs after its button is handled.
 */
package com.selsatix.task.adapter.group;

public interface ActionCallback {
    void onAction();
}
