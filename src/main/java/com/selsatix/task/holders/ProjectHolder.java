/*
 * Holds one mutable DueData reference, set by the constructor and replaceable afterwards.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.DueData;

public final class ProjectHolder {
    public DueData project;

    public ProjectHolder(DueData project) {
        this.project = project;
    }
}
