/*
 * Groups seasonal themes under NeutralTheme without changing any inherited style id.
 */
package com.selsatix.task.theme;

public class SeasonalTheme
  extends NeutralTheme
{
}
