package com.selsatix.task.data.view.label;

import com.selsatix.task.data.view.sort.SortEntry;

/**
 * A section of a list that stands for something outside the list's own sorting: a row carries it
 * as its sortEntry like any other section.
 */
public interface SectionLabel extends SortEntry {

  /**
   * The section of the share-limit tip: the shared list whose member limit is reached.
   */
  final class ShareLimitLabel implements SectionLabel {

    /** The sid of the shared list. */
    public final String sid;

    public ShareLimitLabel(String sid) {
      this.sid = sid;
    }

    @Override
    public int ordinal() {
      return 1002;
    }

    @Override
    public String name() {
      return "";
    }
  }
}
