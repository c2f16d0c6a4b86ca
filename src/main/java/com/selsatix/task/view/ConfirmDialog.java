package com.selsatix.task.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.selsatix.task.data.Task2;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.PomodoroSummaryService;

/**
 * Sets how many pomodoros the current user estimates for a task (the swipe's "estimate pomo"
 * action). OK stores a changed estimate and asks for a sync through OnSync; OnConfirm runs when the
 * dialog closes, however it closes.
 */
public final class ConfirmDialog {

  private static final int MAX_ESTIMATE = 99;

  private ConfirmDialog() {
  }

  public static void showConfirm(Activity activity, final Task2 task, final OnConfirm onConfirm,
      final OnSync onSync) {
    final PomodoroSummaryService summaryService = new PomodoroSummaryService();
    final int current = summaryService.getPriority(task);

    final NumberPicker picker = new NumberPicker(activity);
    picker.setMinValue(0);
    picker.setMaxValue(MAX_ESTIMATE);
    picker.setValue(Math.min(current, MAX_ESTIMATE));

    final GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(R.string.estimate_pomo);
    dialog.setViewContent(picker);
    dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int value = picker.getValue();
        if (value != current) {
          PomodoroSummaryService.saveSummary(value, task.getId());
          task.resetPomodoroSummaries();
          onSync.onSync();
        }
        dialog.dismiss();
      }
    });
    dialog.setNegativeButton(android.R.string.cancel, null);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        onConfirm.onConfirm();
      }
    });
    dialog.show();
  }

  /**
   * Runs when the dialog has closed.
   */
  public interface OnConfirm {
    void onConfirm();
  }

  /**
   * Runs after a changed estimate was stored.
   */
  public interface OnSync {
    void onSync();
  }
}
