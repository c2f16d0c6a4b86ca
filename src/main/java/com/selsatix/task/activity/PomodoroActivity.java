package com.selsatix.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.dialog.PomodoroTaskPickerDialog;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.PomoProgressRefreshEvent;
import com.selsatix.task.holders.PomoTickEvent;
import com.selsatix.task.pomodoro.service.PomodoroServiceActions;
import com.selsatix.task.pomodoro.service.PomodoroTimeService;
import com.selsatix.task.resources.R;
import com.selsatix.task.toolbar.SimpleToolbar2;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ThemeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The pomodoro timer of one task: its title and the time left of the period in progress, with
 * start and stop. The countdown is PomodoroTimeService's; the period in progress is read from
 * PomodoroPrefs (task type 1 pomo, 2 short break, 3 long break, and its start time), the same
 * state the widget and the navigation item draw. The extra "tomato_task_id" names the task, and
 * "is_immediately_start" starts the timer as the screen opens. Tapping the task row picks the task
 * in PomodoroTaskPickerDialog.
 */
public class PomodoroActivity extends CommonActivity {

  private static final int TYPE_SHORT_BREAK = 2;
  private static final int TYPE_LONG_BREAK = 3;

  private long taskId;
  private TextView taskTitleView;
  private TextView timeView;
  private Button startButton;
  private Button stopButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pomodoro_activity_layout);

    SimpleToolbar2 toolbar = new SimpleToolbar2(this, (Toolbar) findViewById(R.id.toolbar));
    toolbar.setTitleRes(R.string.pomodoro_technique);
    toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(this));
    toolbar.setNavigationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    taskTitleView = (TextView) findViewById(R.id.pomo_task_title);
    timeView = (TextView) findViewById(R.id.pomo_time);
    startButton = (Button) findViewById(R.id.start_pomo);
    stopButton = (Button) findViewById(R.id.exit_pomo);
    startButton.setText(R.string.start_pomodo);
    stopButton.setText(R.string.stop_pomo);
    startButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startPomo();
      }
    });
    stopButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PomodoroPrefs.Companion.stopPomodoroService(PomodoroActivity.this);
        refreshTime();
      }
    });

    // Without a task in the intent the screen shows the task the timer was last started for.
    taskId = getIntent().getLongExtra("tomato_task_id",
        PomodoroPrefs.Companion.getInstance().getPomoLastSelectedTaskId());
    showTask();
    // The task row opens the picker on the Today list; the task picked becomes the timer's task.
    taskTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PomodoroTaskPickerDialog picker = PomodoroTaskPickerDialog.newInstance(PomodoroActivity.this,
            getSupportFragmentManager(), ViewKey.of(SpecialListIds.TODAY_LIST_ID));
        picker.setListener(new PomodoroTaskPickerDialog.TaskPickListener() {
          @Override
          public void onTaskSelected(long pickedTaskId, ViewKey viewKey) {
            taskId = pickedTaskId;
            PomodoroPrefs.Companion.getInstance().setPomoLastSelectedTaskId(taskId);
            showTask();
          }
        });
        picker.show();
      }
    });

    // A recreated screen (rotation) does not start the timer a second time.
    if (savedInstanceState == null && getIntent().getBooleanExtra("is_immediately_start", false)) {
      startPomo();
    }
  }

  /** The title of the timer's task, or the prompt to pick one. */
  private void showTask() {
    Task2 task = taskId == -1 ? null
        : SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(taskId);
    if (task != null) {
      taskTitleView.setText(task.getTitle());
    } else {
      taskTitleView.setText(R.string.pomo_select_task);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    EventBusHelper.register(this);
    refreshTime();
  }

  @Override
  protected void onStop() {
    EventBusHelper.unregister(this);
    super.onStop();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PomoTickEvent event) {
    refreshTime();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PomoProgressRefreshEvent event) {
    refreshTime();
  }

  /**
   * The task becomes the timer's task (the widget shows its title), and the service begins the
   * next period; it ignores the start while a period counts down.
   */
  private void startPomo() {
    PomodoroPrefs.Companion.getInstance().setPomoLastSelectedTaskId(taskId);
    Intent intent = new Intent(this, PomodoroTimeService.class);
    intent.setAction(PomodoroServiceActions.getStartAction());
    startService(intent);
    refreshTime();
  }

  /**
   * Shows the time left of the period in progress, rounded up to the second, with the stop
   * button. With no period in progress it shows the start button, and the pomo length when no
   * period has run since the last stop, 0 when the last period has run out.
   */
  private void refreshTime() {
    PomodoroPrefs prefs = PomodoroPrefs.Companion.getInstance();
    int taskType = prefs.getPomoTaskType();
    long startTime = prefs.getPomoStartTime();
    long duration;
    if (taskType == TYPE_SHORT_BREAK) {
      duration = prefs.getShortBreakDurationTemp();
    } else if (taskType == TYPE_LONG_BREAK) {
      duration = prefs.getLongBreakDurationTemp();
    } else {
      duration = prefs.getPomoDurationTemp();
    }
    long elapsed = System.currentTimeMillis() - startTime;
    boolean running = taskType != -1 && startTime != -1L && elapsed >= 0 && elapsed < duration;
    long left;
    if (running) {
      left = duration - elapsed;
    } else if (taskType == -1 || startTime == -1L) {
      left = prefs.getPomoDuration();
    } else {
      left = 0;
    }
    timeView.setText(DateUtils.formatElapsedTime((left + 999) / 1000));
    startButton.setVisibility(running ? View.GONE : View.VISIBLE);
    stopButton.setVisibility(running ? View.VISIBLE : View.GONE);
  }
}
