package com.selsatix.task.async;

import java.util.HashMap;

/**
 * What to do with an error of a class while a task runs, keyed by the error's class. A handler
 * gets the task's input and may throw the error the task is to report instead.
 */
public final class ExceptionHandlers extends HashMap<Class<? extends Throwable>, ExceptionHandlers.Handler> {

    public interface Handler {
        void handle(Object input);
    }
}
