/*
 * Groups neutral themes under ThemeResources without changing any of its style ids.
 */
package com.selsatix.task.theme;

public class NeutralTheme
  extends ThemeResources
{
}
