/*
 * Groups six independent maps of counts per Date, one per item kind, each starting empty; Date
 * keys match only on the exact millisecond.
 */
package com.selsatix.task.list.model.counts;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DateCountMaps {
  public Map<Date, Integer> taskCountsByDate = new HashMap<>();
  public Map<Date, Integer> eventCountsByDate = new HashMap<>();
  public Map<Date, Integer> noteCountsByDate = new HashMap<>();
  public Map<Date, Integer> reminderCountsByDate = new HashMap<>();
  public Map<Date, Integer> habitCountsByDate = new HashMap<>();

  public Map<Date, Integer> listCountsByDate = new HashMap<>();
}
