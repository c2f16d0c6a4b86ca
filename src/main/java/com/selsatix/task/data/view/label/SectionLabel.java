package com.selsatix.task.data.view.label;

import com.selsatix.task.data.view.sort.SortEntry;

/**
 * A section of a list that stands for something outside the list's own sorting: a row carries it
 * as its sortEntry like any other section.
 */
public interface SectionLabel extends SortEntry {

  /**
   * The tip rows a task list shows above its own rows. A tip row has no model and carries its
   * kind as its sortEntry: one of these, or, for a tip about one list, the entry that names the
   * list (ShareLimitLabel, SortEntry.TaskNumItem, SortEntry.ShareLimitData,
   * SortEntry.PromotionData).
   */
  enum LabelType implements SectionLabel {
    Login, Rate, Renewals, ProjectLimit, Announcement, Promo, BetaJoin, DownloadGuide, SystemTips,
    LearnProSkill, AdvanceSkills, CalendarProjects, InboxProjects, TodayProject
  }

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
