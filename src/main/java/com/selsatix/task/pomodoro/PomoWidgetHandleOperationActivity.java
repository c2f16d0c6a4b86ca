/*
 * Screen with no visible work of its own that runs the action a pomodoro widget asks for. It
 * checks sign-in first, then whether pomodoro is available. It then dispatches on the
 * "widget_action" extra to open the main screen, open the widget settings, start the timer
 * service, or post an exit event and show the exit dialog. When pomodoro is not available, a
 * dialog offers to reset pomodoro preferences and data before running the same action. Declining
 * the dialog finishes the activity.
 */
package com.selsatix.task.pomodoro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.widget.AppWidgetPomoConfigActivity;
import com.selsatix.task.duedate.LockNotifier;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.PomoExitEvent;
import com.selsatix.task.pomodoro.service.PomodoroServiceActions;
import com.selsatix.task.pomodoro.service.PomodoroTimeService;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

public class PomoWidgetHandleOperationActivity extends CommonActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so the window is created with the no-action-bar
    // style.
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    // A user who is not signed in is sent to help, and the widget action is never read.
    if (!AppUtils.isSignedIn()) {
      HelpLauncher.launchHelp(this, 86);
      finish();
      return;
    }
    PreferencesHelper2.getInstance();
    if (PreferencesHelper2.isPomoAvailable()) {
      handleWidgetAction(getIntent().getStringExtra("widget_action"));
    } else {
      final GTasksDialog dialog = new GTasksDialog(this);
      dialog.setTitle(R.string.pomodoro_technique);
      dialog.setMessageResId(R.string.reenable_pomo_widget);
      // Enable resets the preferences and pomodoro data, then runs the action that was first
      // requested. handleWidgetAction finishes the activity itself.
      dialog.setPositiveButton(R.string.enable, new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          PreferencesHelper2.getInstance();
          PreferencesHelper2.reset();
          PomodoroPrefs.Companion pomodoroPreference = PomodoroPrefs.Companion;
          pomodoroPreference.resetPomoData();
          handleWidgetAction(getIntent().getStringExtra("widget_action"));
          dialog.dismiss();
        }
      });
      // cancel(), not dismiss(), is used so the cancel listener below runs and finishes the
      // activity.
      dialog.setNeutralButton(R.string.btn_cancel, new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          dialog.cancel();
        }
      });
      // Every cancel path ends the activity, including this button, the back key and a touch
      // outside the dialog.
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public final void onCancel(DialogInterface dialog) {
          PomoWidgetHandleOperationActivity.this.finish();
        }
      });
      dialog.show();
    }
  }

  /**
   * TextUtils.equals accepts null. A missing or unknown action matches no branch and only reaches
   * finish().
   */
  private void handleWidgetAction(String action) {
    Intent intent;
    if (TextUtils.equals(action, "go_to_main_action")) {
      intent = LockNotifier.createMainIntent();
      intent.putExtra("extra_name_fragment_id", 3L);
      startActivity(intent);
    } else if (TextUtils.equals(action, "go_to_setting_action")) {
      intent = new Intent(this, AppWidgetPomoConfigActivity.class);
      // The widget id is forwarded under the key the config screen reads. It is -1 when the widget
      // sent none.
      intent.putExtra("appWidgetId",
          getIntent().getIntExtra("extra_appwidget_id", -1));
      intent.setFlags(335544322);
      // The data is set to a URI form of the intent itself, so the widget id extra also becomes
      // part of the intent's data.
      intent.setData(Uri.parse(intent.toUri(1)));
      startActivity(intent);
    } else if (TextUtils.equals(action, "go_to_start_action")) {
      Intent startServiceIntent = new Intent(this, PomodoroTimeService.class);
      String startAction = PomodoroServiceActions.getStartAction();
      startServiceIntent.setAction(startAction);
      // A current-time extra makes each start request carry a different value.
      startServiceIntent.putExtra("unique_id", System.currentTimeMillis());
      startService(startServiceIntent);
    } else if (TextUtils.equals(action, "go_to_exit_action")) {
      // The exit event is posted before the exit dialog opens, so bus subscribers learn of the
      // exit first.
      EventBusHelper.post(new PomoExitEvent());
      intent = new Intent(this, PomoWidgetExitDialogActivity.class);
      intent.putExtra("unique_id", System.currentTimeMillis());
      // CLEAR_TOP reuses an exit dialog that is already in the task and removes the activities
      // above it.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
    // Every branch ends here, so the activity never stays open after dispatching.
    finish();
  }
}
