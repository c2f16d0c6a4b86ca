package com.selsatix.task.pomodoro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.PomoAnimationCancelEvent;
import com.selsatix.task.holders.PomoProgressRefreshEvent;
import com.selsatix.task.holders.PomoTickEvent;

/**
 * Runs the pomodoro countdown. The period in progress lives in PomodoroPrefs (task type 1 pomo,
 * 2 short break, 3 long break, plus its start time), and its length is the matching _temp
 * duration, so the widget and the navigation item draw the same timer. A main-thread Handler ticks
 * once a second and posts PomoTickEvent; a period that starts or stops posts
 * PomoProgressRefreshEvent. The start action begins the next period; the service stops itself once
 * no period is running.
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
      timerState.running = false;
      EventBusHelper.post(new PomoAnimationCancelEvent());
      EventBusHelper.post(new PomoProgressRefreshEvent());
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
      // The widget sets the count back to 0 when it shows the long break, so 0 after a finished
      // pomo means a long break too.
      if (workNum == 0 || workNum >= prefs.getLongBreakEveryPomo()) {
        prefs.setPomoWorkNum(0);
        nextType = TYPE_LONG_BREAK;
      } else {
        nextType = TYPE_SHORT_BREAK;
      }
    }
    prefs.setPomoTaskType(nextType);
    PomodoroPrefs.Companion.markPomoStartTime(prefs);
    startTicking();
    EventBusHelper.post(new PomoProgressRefreshEvent());
  }

  /**
   * A finished pomo adds one to the work count. The next period starts on its own only when the
   * matching auto-start setting is on.
   */
  private void onPeriodFinished(PomodoroPrefs prefs, int taskType) {
    timerState.running = false;
    boolean autoStart;
    if (taskType == TYPE_POMO) {
      prefs.setPomoWorkNum(prefs.getInt(getWorkNumKey(), 0) + 1);
      autoStart = prefs.isAutoStartBreak();
    } else {
      autoStart = prefs.isAutoStartNextPomo();
    }
    if (autoStart) {
      startNextPeriod(prefs);
    } else {
      stopTimer();
    }
  }

  private void startTicking() {
    timerState.running = true;
    handler.removeCallbacks(tick);
    handler.post(tick);
  }

  private void stopTimer() {
    handler.removeCallbacks(tick);
    timerState.running = false;
    EventBusHelper.post(new PomoAnimationCancelEvent());
    EventBusHelper.post(new PomoProgressRefreshEvent());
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
