package com.selsatix.task.utils;

import androidx.core.app.FragmentDialogUtils;
import androidx.fragment.app.FragmentManager;

import com.selsatix.task.activity.quickdate.QuickDateDialogFragment;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.data.taskchange.HabitFlags;

/**
 * Opens the quick date dialog over a list: for one task with that task's dates, for several with
 * their merged dates, the flags telling which parts of them agree (dates, repeat, reminders), and
 * whether all of them repeat.
 * The dialog reports the chosen dates to the fragment that owns the fragment manager.
 */
public final class DueDialogUtils {

  private static final String TAG = "QuickDateDialogFragment";

  private DueDialogUtils() {
  }

  /**
   * The dates of a single task: there is nothing to merge, so the dialog gets no flags.
   */
  public static void showDueDialog(FragmentManager fragmentManager, DueDataSetModel dueData) {
    showDueDialog(fragmentManager, dueData, null, false);
  }

  public static void showDueDialog(FragmentManager fragmentManager, DueDataSetModel dueData,
      HabitFlags flags, boolean allRepeat) {
    QuickDateDialogFragment dialog = QuickDateDialogFragment.newInstance(dueData, flags, allRepeat);
    FragmentDialogUtils.showDialog(dialog, fragmentManager, TAG);
  }
}
