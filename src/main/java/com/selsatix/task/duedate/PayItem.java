package com.selsatix.task.duedate;

/** One payment of an order, as its tracker reports it to a {@code PayCallback}. */
public final class PayItem {
}
