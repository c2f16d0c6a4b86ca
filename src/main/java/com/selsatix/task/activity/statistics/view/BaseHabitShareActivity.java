/*
 * Builds the share text for a habit's image-share screen. It looks up the habit by the sid extra
 * among the current user's habits and uses the habit's name, or the parent screen's default
 * content otherwise.
 */
package com.selsatix.task.activity.statistics.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.statistics.BaseAchievementShareActivity;
import com.selsatix.task.cache.HabitService;
import com.selsatix.task.data.TaskItem;

/** The image share screen of the habit whose sid is the extra "extra_habit_id". */
public abstract class BaseHabitShareActivity extends BaseAchievementShareActivity {

  @Override
  protected String getShareContent() {
    String habitId = getIntent().getStringExtra("extra_habit_id");
    TaskItem habit = habitId == null ? null : HabitService.Companion.get().getHabitBySid(
        SelsaTixApplicationBase.getInstance().getCurrentUserId(), habitId);
    // If the extra is missing or no such habit exists, the parent's text is used.
    return habit == null ? super.getShareContent() : habit.name;
  }
}
