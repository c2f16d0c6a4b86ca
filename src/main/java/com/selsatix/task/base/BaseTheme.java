/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.selsatix.task.base;

public abstract class BaseTheme
{
}
