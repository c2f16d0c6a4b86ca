package com.selsatix.task.pomodoro.service;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.PomoAnimationCancelEvent;
import com.selsatix.task.holders.PomoProgressRefreshEvent;
import com.selsatix.task.holders.PomoTickEvent;
import com.selsatix.task.pomodoro.PomodoroManager;
import com.selsatix.task.receiver.ReceiverUtils;
import com.selsatix.task.utils.NotificationRingtones;
import com.selsatix.task.utils.WidgetUtils;

/**
 * Runs the pomodoro countdown. The period in progress lives in PomodoroPrefs (task type 1 pomo,
 * 2 short break, 3 long break, plus its start time), and its length is the matching _temp
 * duration, so the widget and the navigation item draw the same timer. A main-thread Handler ticks
 * once a second and posts PomoTickEvent; a period that starts or stops posts
 * PomoProgressRefreshEvent. The start action begins the next period; the service stops itself once
 * no period is running. Each start and stop also asks the widgets to redraw, each tick the
 * pomodoro widget.
 *
 * A pomo is recorded through PomodoroManager: its focus on the task from start to end is one
 * tomato duration. A pomo that runs out adds the focus to
 * the task's summary and stores a finished record (status 1); one that is stopped before its end
 * (the stop button, the widget's exit) stores what it had with a record ended now (status 0).
 * The end of a pomo plays the pomo sound, the end of a break the relax sound.
 */
public class PomodoroTimeService extends Service {

  private static final int TYPE_POMO = 1;
  private static final int TYPE_SHORT_BREAK = 2;
  private static final int TYPE_LONG_BREAK = 3;

  private static final long TICK_MILLIS = 1000L;

  /**
   * Handed to clients that bind, so they can read the timer state directly.
   */
  public class LocalBinder extends Binder {
    public PomodoroTimeService getService() {
      return PomodoroTimeService.this;
    }
  }

  /**
   * What the service is doing right now; running is true while a period counts down.
   */
  public static class TimerState {
    public boolean running;
  }

  private final IBinder binder = new LocalBinder();

  private final TimerState timerState = new TimerState();

  private final Handler handler = new Handler(Looper.getMainLooper());

  /** The type of the period in progress, kept for its end after the prefs were reset. */
  private int periodType = -1;

  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      PomodoroPrefs prefs = PomodoroPrefs.Companion.getInstance();
      int taskType = prefs.getPomoTaskType();
      long startTime = prefs.getPomoStartTime();
      // The prefs were reset (the pomodoro was stopped) while the service stayed bound.
      if (taskType == -1 || startTime == -1L) {
        stopTimer();
        return;
      }
      EventBusHelper.post(new PomoTickEvent());
      // Only the pomodoro widget (the undone update action) shows the time left; the list widgets
      // redraw at the period's start and stop.
      ReceiverUtils.sendBroadcast(new Intent(ActionNames.getUndoneUpdateAction()));
      long left = getDuration(prefs, taskType) - (System.currentTimeMillis() - startTime);
      if (left <= 0) {
        onPeriodFinished(prefs, taskType);
      } else {
        handler.postDelayed(this, TICK_MILLIS);
      }
    }
  };

  public TimerState getTimerState() {
    return timerState;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // A period that is still in progress in the prefs (the process was restarted) goes on
    // counting.
    PomodoroPrefs prefs = PomodoroPrefs.Companion.getInstance();
    int taskType = prefs.getPomoTaskType();
    long startTime = prefs.getPomoStartTime();
    if (taskType != -1 && startTime != -1L) {
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed >= 0 && elapsed < getDuration(prefs, taskType)) {
        periodType = taskType;
        startTicking();
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null
        && TextUtils.equals(intent.getAction(), PomodoroServiceActions.getStartAction())) {
      // A tap on start while a period counts down changes nothing.
      if (!timerState.running) {
        startNextPeriod(PomodoroPrefs.Companion.getInstance());
      }
    }
    if (!timerState.running) {
      stopSelf(startId);
    }
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onDestroy() {
    handler.removeCallbacks(tick);
    if (timerState.running) {
      // Stopped before the period's end: a pomo keeps the focus it had.
      if (periodType == TYPE_POMO) {
        recordPomo(true);
      }
      periodType = -1;
      timerState.running = false;
      EventBusHelper.post(new PomoAnimationCancelEvent());
      EventBusHelper.post(new PomoProgressRefreshEvent());
      WidgetUtils.sendWidgetBroadcast(this);
    }
    super.onDestroy();
  }

  /**
   * After a finished pomo comes a break: a long one once the work count reaches the long-break
   * interval, a short one otherwise. Anything else is followed by a new pomo.
   */
  private void startNextPeriod(PomodoroPrefs prefs) {
    int lastType = prefs.getPomoTaskType();
    long lastStart = prefs.getPomoStartTime();
    boolean pomoFinished = lastType == TYPE_POMO && lastStart != -1L
        && System.currentTimeMillis() - lastStart >= getDuration(prefs, TYPE_POMO);
    // The durations are fixed for the period from the settings at its start.
    prefs.backupDurationsToTemp();
    int nextType = TYPE_POMO;
    if (pomoFinished) {
      int workNum = prefs.getInt(getWorkNumKey(), 0);
      if (workNum >= prefs.getLongBreakEveryPomo()) {
        prefs.setPomoWorkNum(0);
        nextType = TYPE_LONG_BREAK;
      } else {
        nextType = TYPE_SHORT_BREAK;
      }
    }
    prefs.setPomoTaskType(nextType);
    PomodoroPrefs.Companion.markPomoStartTime(prefs);
    periodType = nextType;
    if (nextType == TYPE_POMO) {
      PomodoroManager manager = PomodoroManager.Companion.getInstance();
      long startTime = prefs.getPomoStartTime();
      manager.tomatoDurations.clear();
      manager.startTime = startTime;
      manager.focusedTime = startTime;
      manager.plannedTime = startTime + prefs.getPomoDurationTemp();
      manager.startTomato(prefs.getPomoLastSelectedTaskId());
    }
    startTicking();
    EventBusHelper.post(new PomoProgressRefreshEvent());
    WidgetUtils.sendWidgetBroadcast(this);
  }

  /**
   * A finished pomo adds one to the work count. The next period starts on its own only when the
   * matching auto-start setting is on.
   */
  private void onPeriodFinished(PomodoroPrefs prefs, int taskType) {
    timerState.running = false;
    periodType = -1;
    boolean autoStart;
    if (taskType == TYPE_POMO) {
      recordPomo(false);
      prefs.setPomoWorkNum(prefs.getInt(getWorkNumKey(), 0) + 1);
      autoStart = prefs.isAutoStartBreak();
      playSound(prefs.getPomoRingtone());
    } else {
      autoStart = prefs.isAutoStartNextPomo();
      playSound(prefs.getPomoRelaxRingtone());
    }
    if (autoStart) {
      startNextPeriod(prefs);
    } else {
      stopTimer();
    }
  }

  /**
   * The pomo's focus goes to its task's summary (minutes and, from two minutes on, one more
   * pomo), and its record is stored: finished at its planned end, or stopped now.
   */
  private static void recordPomo(boolean stoppedEarly) {
    PomodoroManager manager = PomodoroManager.Companion.getInstance();
    manager.endLastTomato();
    PomodoroManager.Companion.saveCurrentFocus(manager);
    manager.saveDurationSummaries();
    manager.stopPomodoro(stoppedEarly);
    manager.tomatoDurations.clear();
  }

  /** An empty setting is no sound. */
  private void playSound(String ringtone) {
    Uri uri = NotificationRingtones.parseRingtoneUri(ringtone);
    if (Uri.EMPTY.equals(uri)) {
      return;
    }
    Ringtone sound = RingtoneManager.getRingtone(this, uri);
    if (sound != null) {
      sound.play();
    }
  }

  private void startTicking() {
    timerState.running = true;
    handler.removeCallbacks(tick);
    handler.post(tick);
  }

  private void stopTimer() {
    handler.removeCallbacks(tick);
    // The prefs were reset under a pomo in progress: it was stopped before its end.
    if (timerState.running && periodType == TYPE_POMO) {
      recordPomo(true);
    }
    periodType = -1;
    timerState.running = false;
    EventBusHelper.post(new PomoAnimationCancelEvent());
    EventBusHelper.post(new PomoProgressRefreshEvent());
    WidgetUtils.sendWidgetBroadcast(this);
    stopSelf();
  }

  /**
   * The length of a period of the given type; an unknown type counts as a pomo.
   */
  private static long getDuration(PomodoroPrefs prefs, int taskType) {
    if (taskType == TYPE_SHORT_BREAK) {
      return prefs.getShortBreakDurationTemp();
    } else if (taskType == TYPE_LONG_BREAK) {
      return prefs.getLongBreakDurationTemp();
    }
    return prefs.getPomoDurationTemp();
  }

  private static String getWorkNumKey() {
    return "prefkey_pomo_work_num"
        + SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserId();
  }
}
