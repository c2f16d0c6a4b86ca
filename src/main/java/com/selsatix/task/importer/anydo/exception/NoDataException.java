/*
 * An unchecked exception that AnydoImportTask answers with its no-data toast.
 */
package com.selsatix.task.importer.anydo.exception;

public final class NoDataException extends RuntimeException {

    public NoDataException() {
        super();
    }

    public NoDataException(String string) {
        super(string);
    }
}
