/*
 * A checked exception with a fixed message, returned when importFolders reports failure.
 */
package com.selsatix.task.importer.anydo.exception;

public final class ProjectLimitException extends Exception {

    public ProjectLimitException() {
        super("project number limit");
    }
}
