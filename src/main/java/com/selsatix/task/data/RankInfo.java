/*
 * Mutable holder of one ranking snapshot: current place, counts of tasks, projects, days and
 * completed items, a score and a level. It is built through the full constructor or the empty one,
 * then read through the getters or the public fields.
 */
package com.selsatix.task.data;

public class RankInfo {
  public long id;
  public String sid;
  /**
   * 当前排名
   */
  public int ranking;
  public long taskCount;
  public int projectCount;
  public int dayCount;
  public long completedCount;
  public long score;
  public int level;

  public RankInfo(long id, String sid, int ranking, long taskCount, int projectCount, int dayCount, long completedCount, long score,
      int level) {
    this.id = id;
    this.sid = sid;
    this.ranking = ranking;
    this.taskCount = taskCount;
    this.projectCount = projectCount;
    this.dayCount = dayCount;
    this.completedCount = completedCount;
    this.score = score;
    this.level = level;
  }

  public RankInfo() {}

  /**
   * Only some fields have getters, so id, sid, taskCount and projectCount are read as public
   * fields.
   */
  public final int getRanking() {
    return ranking;
  }

  public final int getDayCount() {
    return dayCount;
  }

  public final long getCompletedCount() {
    return completedCount;
  }

  public final long getScore() {
    return score;
  }

  public final int getLevel() {
    return level;
  }

  @Override
  public String toString() {
    // sid is left out of this text, so two snapshots that differ only in sid print the same.
    return "RankInfo{id=" + this.id + ", ranking=" + this.ranking + ", taskCount=" + this.taskCount + ", projectCount="
            + this.projectCount + ", dayCount=" + this.dayCount + ", completedCount=" + this.completedCount + ", score=" + this.score
            + ", level=" + this.level + "}";
  }
}
