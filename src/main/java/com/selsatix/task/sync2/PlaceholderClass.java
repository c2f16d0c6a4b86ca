/*
 * Declares an empty final class with no fields or methods.
 */
package com.selsatix.task.sync2;

public final class PlaceholderClass {
}
