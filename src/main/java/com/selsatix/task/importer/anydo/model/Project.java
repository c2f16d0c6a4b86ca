/*
 * A folder record for the import, whose tasks list starts empty rather than null.
 */
package com.selsatix.task.importer.anydo.model;

import java.util.ArrayList;

public final class Project  {
    public long id;
    public String name;
    private boolean archived = false;

    public ArrayList<Task2> tasks;

    public Project() {
        tasks = new ArrayList<>();
    }
}
