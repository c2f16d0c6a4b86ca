package com.selsatix.task.list.model.counts;

/**
 * The achievement history card: score, level and progress within the level at the start and at the
 * end of the period shown. Progress is a fraction from 0 to 1.
 */
public final class AchievementData {
  public int startScore;
  public int startLevel;
  public float startProgress;
  public int endScore;
  public int endLevel;
  public float endProgress;
}
