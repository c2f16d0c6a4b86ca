/*
 * Runs a one-time, per-user rewrite of task repeat rules from the legacy skip token to its
 * replacement. A preference flag keyed by the current user's title decides whether the rewrite is
 * still due. The user's tasks for the current team are loaded, each rule goes through
 * parseHolidaySkip, and only tasks it marks are saved through TaskService. parseHolidaySkip is
 * public and has no side effects, so it can be called by itself.
 */
package com.selsatix.task.migration;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.StringUtils;

import java.util.List;

public final class RepeatFlagMigration {
  // ~ Public methods ------------------------------------------------------------------------

  // Once per user, rewrites the legacy tk_skip=holiday repeat rule into the tt_skip form
  public static void migrateRepeatFlags() {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();

    String userId = application.getAccountManager().getCurrentUser().title;
    String key = PREF_MIGRATE_REPEAT_FLAG_KEY + userId;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
    // A missing key defaults to true, so the first call for each user runs the rewrite.
    boolean needUpdate = prefs.getBoolean(key, true);

    if (!needUpdate) {
      return;
    }

    // The flag is cleared before any task is touched, so a run that stops partway is not started
    // again on a later call.
    prefs.edit().putBoolean(key, false)
        .apply();

    TaskService taskService = application.getTaskService();
    String teamId = application.getAccountManager().getCurrentUser().getDesc();
    // Both ids come from the current user: userId is its title and teamId is its description.
    List<Task2> tasks = taskService.taskQueryHelper.getTasksByUserAndTeam(userId, teamId);

    for (Task2 task : tasks) {
      RepeatRule rule =
          parseHolidaySkip(task.getRepeatFlag(), task.getRepeatFrom());

      if (rule.shouldUpdate) {
        task.setRepeatFlag(rule.repeatFlag);

        application.getTaskService().updateTask(task);
      }
    }
  }

  // ~ Inner Classes ------------------------------------------------------------------

  public static final class RepeatRule {
    static final RepeatRule EMPTY = new RepeatRule();
    public boolean shouldUpdate = false;
    public String repeatFlag = null;

    RepeatRule() {}
  }


  // ~ Helpers -------------------------------------------------------------------------

  public static RepeatRule parseHolidaySkip(String rrule, String repeatFrom) {
    // The check ignores case because the rule is lowercased first; the rewritten rule is then
    // uppercased as a whole. For example, "FREQ=DAILY;TK_SKIP=HOLIDAY" becomes
    // "FREQ=DAILY;TT_SKIP=HOLIDAY,WEEKEND" when repeatFrom is "2", and
    // "FREQ=DAILY;TT_SKIP=HOLIDAY" otherwise.
    if (StringUtils.isNotEmpty((CharSequence) rrule) && rrule.toLowerCase().contains(RRULE_HOLIDAY)) {
      RepeatRule rule = new RepeatRule();
      rule.shouldUpdate = true;

      if ("2".equals(repeatFrom)) {
        rule.repeatFlag = rrule.toLowerCase().replace(RRULE_HOLIDAY, RRULE_CLION_SKIP).toUpperCase();
      } else {
        rule.repeatFlag = rrule.toLowerCase().replace(RRULE_HOLIDAY, RRULE_CLION_SKIP_ONLY_HOLIDAY).toUpperCase();
      }

      return rule;
    }
    // Rules that are empty or have no legacy token get the shared EMPTY instance, whose
    // shouldUpdate is false, so the caller leaves the task unchanged.
    return RepeatRule.EMPTY;
  }

  // ~ Static fields/initializers -------------------------------------------------------------
  private static final String PREF_MIGRATE_REPEAT_FLAG_KEY =
      "need_update_repeat_flag_";
  private static final String RRULE_HOLIDAY = "tk_skip=holiday";
  private static final String RRULE_CLION_SKIP = "tt_skip=holiday,weekend";
  private static final String RRULE_CLION_SKIP_ONLY_HOLIDAY = "tt_skip=holiday";
}
