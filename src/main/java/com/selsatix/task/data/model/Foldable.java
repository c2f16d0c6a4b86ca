package com.selsatix.task.data.model;

/**
 * An item of the sidebar that can be folded, such as a project group.
 */
public interface Foldable {

    boolean isFolded();

    void setFolded(boolean folded);
}
