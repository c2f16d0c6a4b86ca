package com.selsatix.task.pomodoro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

/**
 * Opened by the pomodoro widget's exit button: asks whether to stop the pomodoro. Stopping ends
 * it as the timer screen's stop button does; either answer closes the screen.
 */
public class PomoWidgetExitDialogActivity extends CommonActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    final GTasksDialog dialog = new GTasksDialog(this);
    dialog.setTitle(R.string.stop_pomo);
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PomodoroPrefs.Companion.stopPomodoroService(PomoWidgetExitDialogActivity.this);
        dialog.dismiss();
        finish();
      }
    });
    dialog.setNeutralButton(R.string.btn_cancel, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        finish();
      }
    });
    dialog.show();
  }
}
