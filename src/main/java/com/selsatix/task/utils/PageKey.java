package com.selsatix.task.utils;

import java.util.Set;

/**
 * Names a list that is loaded a page at a time: the sids of the lists whose tasks it shows, none
 * for all lists. Keys with the same sids are equal.
 */
public final class PageKey {

  public final Set<String> filterIds;

  public PageKey(Set<String> filterIds) {
    this.filterIds = filterIds;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PageKey && filterIds.equals(((PageKey) o).filterIds);
  }

  @Override
  public int hashCode() {
    return filterIds.hashCode();
  }
}
