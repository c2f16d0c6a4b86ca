/*
 * Robolectric tests that drive the pomodoro widget end to end. A widget tap goes through
 * PomoWidgetHandleOperationActivity, which starts PomodoroTimeService; the test builds each of
 * these from the intent it was sent. It then advances the looper clock with ListDriver.idle and
 * reads the redrawn views. Each test forgets the PomodoroPrefs and PomodoroManager singletons and
 * switches to a new user so timer state starts fresh. The second test writes prefs directly to
 * stand for a fourth finished pomo, then checks two widgets placed afterwards. The
 * instrumentedPackages setting makes Robolectric instrument the pomodoro classes, PomodoroPrefs
 * and the provider.
 */
package com.selsatix.task.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.pomodoro.PomoWidgetExitDialogActivity;
import com.selsatix.task.pomodoro.PomoWidgetHandleOperationActivity;
import com.selsatix.task.pomodoro.PomodoroManager;
import com.selsatix.task.pomodoro.service.PomodoroTimeService;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import start.Accounts;
import start.ListDriver;
import start.Singletons;
import start.StartApp;

/**
 * The pomodoro widget, added as a launcher adds it, follows the timer it starts: its ticks and the
 * exit; after a finished pomo every placed widget shows the break that comes next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.selsatix.task.pomodoro", "com.selsatix.task.duedate.PomodoroPrefs",
    "com.selsatix.task.activity.widget.AppWidgetProviderPomo"})
public class PomoWidgetTest {

  @Test
  public void theWidgetShowsTheTimerAndItsStartButtonStartsIt() throws Exception {
    Singletons.forget(PomodoroPrefs.class, PomodoroManager.class);
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    StartApp.launch();
    Accounts.switchToNewUser("widget_user");
    // The looper's clock, which the timer reads, starts near zero: a day on, a fresh widget has
    // no period running.
    ListDriver.idle(24 * 60 * 60 * 1000L);
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    // createWidget runs the provider's update at once, so the view already shows the idle timer.
    int widgetId = widgets.createWidget(AppWidgetProviderPomo.class, R.layout.pomo_widget_layout);
    View widget = widgets.getViewFor(widgetId);
    assertEquals("25:00", ((TextView) widget.findViewById(R.id.pomo_time)).getText().toString());
    assertEquals(View.GONE, widget.findViewById(R.id.exit_pomo).getVisibility());

    // The tap is only recorded as a started activity; the handler and then the service are built
    // from the intents they were sent.
    widget.findViewById(R.id.start_pomo).performClick();
    Intent tap = shadowOf(app).getNextStartedActivity();
    Robolectric.buildActivity(PomoWidgetHandleOperationActivity.class, tap).setup();
    Intent start = shadowOf(app).getNextStartedService();
    // startCommand(0, 1) hands the start intent to onStartCommand with flags 0 and start id 1.
    Robolectric.buildService(PomodoroTimeService.class, start).create().startCommand(0, 1);
    // Advances the looper clock, running the timer's scheduled ticks on the way.
    ListDriver.idle(6 * 60 * 1000L);

    // The running timer redraws the widget on its own: six minutes in, 19:00 left and Exit.
    widget = widgets.getViewFor(widgetId);
    assertEquals(View.VISIBLE, widget.findViewById(R.id.exit_pomo).getVisibility());
    assertEquals(View.GONE, widget.findViewById(R.id.start_pomo).getVisibility());
    assertEquals("19:00", ((TextView) widget.findViewById(R.id.pomo_time)).getText().toString());

    // Exit goes through the handler again, then a confirm activity whose dialog's positive button,
    // button1, ends the pomo.
    widget.findViewById(R.id.exit_pomo).performClick();
    Robolectric.buildActivity(PomoWidgetHandleOperationActivity.class,
        shadowOf(app).getNextStartedActivity()).setup();
    Robolectric.buildActivity(PomoWidgetExitDialogActivity.class,
        shadowOf(app).getNextStartedActivity()).setup();
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    // One second of clock lets the stop reach the widget before it is read again.
    ListDriver.idle(1000L);
    widget = widgets.getViewFor(widgetId);
    assertEquals("25:00", ((TextView) widget.findViewById(R.id.pomo_time)).getText().toString());
    assertEquals(View.VISIBLE, widget.findViewById(R.id.start_pomo).getVisibility());
  }

  @Test
  public void afterTheFourthPomoEveryPlacedWidgetShowsTheLongBreak() throws Exception {
    Singletons.forget(PomodoroPrefs.class, PomodoroManager.class);
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    StartApp.launch();
    Accounts.switchToNewUser("widget_user");
    ListDriver.idle(24 * 60 * 60 * 1000L);
    // The fourth pomo of the set ended a minute ago and the break has not started yet.
    PomodoroPrefs prefs = PomodoroPrefs.Companion.getInstance();
    // Task type 1 and a start mark taken now, with the work count set to 4, stand for a fourth
    // pomo that has just begun.
    prefs.setPomoTaskType(1);
    PomodoroPrefs.Companion.markPomoStartTime(prefs);
    prefs.setPomoWorkNum(4);
    // With the 25:00 work length the first test shows, 26 minutes puts the end one minute in the
    // past.
    ListDriver.idle(26 * 60 * 1000L);

    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    int first = widgets.createWidget(AppWidgetProviderPomo.class, R.layout.pomo_widget_layout);
    int second = widgets.createWidget(AppWidgetProviderPomo.class, R.layout.pomo_widget_layout);
    // Both widgets, placed after the pomo ended, must show the same 15:00 long break.
    assertEquals("15:00", ((TextView) widgets.getViewFor(first).findViewById(R.id.pomo_time)).getText().toString());
    assertEquals("15:00", ((TextView) widgets.getViewFor(second).findViewById(R.id.pomo_time)).getText().toString());
  }
}
