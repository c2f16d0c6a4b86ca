package com.selsatix.task.reminder;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * The base of the reminder strategies: they reach the services through the application.
 */
public abstract class ReminderHandlerBase implements ReminderStrategy {

    protected final SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
}
