/*
 * An empty final class that declares no fields and no methods of its own.
 */
package com.selsatix.task.holders;

public final class Mark {
}
