/*
 * Robolectric tests for the pomodoro widget's settings screen. One test reaches the screen the way
 * a user does: the widget's settings button, then PomoWidgetHandleOperationActivity, then the
 * settings activity. It picks a theme and auto-start break, saves from the toolbar, and checks
 * PomodoroPrefs and the activity's result. The other test opens the screen directly and checks
 * that a pick outlives a stop and restart. Each test forgets the PomodoroPrefs singleton first and
 * registers the timer service's binder with the shadow application before building the screen.
 */
package com.selsatix.task.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.pomodoro.PomoWidgetHandleOperationActivity;
import com.selsatix.task.pomodoro.service.PomodoroTimeService;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import start.Accounts;
import start.Singletons;
import start.StartApp;

/** The pomodoro widget's settings button opens its settings; what is picked there is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PomoWidgetConfigTest.PlainWallpaperManager.class)
public class PomoWidgetConfigTest {

  /** Robolectric's own WallpaperManager shadow names an SDK 36 class that SDK 35 lacks. */
  @Implements(WallpaperManager.class)
  public static class PlainWallpaperManager {
  }

  @Test
  public void aThemeAndAutoBreakPickedInTheWidgetSettingsAreKept() throws Exception {
    // Forgotten before launch so the instance read in the assertions is the one these clicks write
    // to.
    Singletons.forget(PomodoroPrefs.class);
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    StartApp.launch();
    // The widget's buttons act for a signed-in user.
    Accounts.switchToNewUser("widget_user");
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    // createWidget runs the provider's update, so the view with the settings button exists at
    // once.
    int widgetId = widgets.createWidget(AppWidgetProviderPomo.class, R.layout.pomo_widget_layout);
    // The click only records a started activity in the shadow application; the next step builds it
    // by hand.
    widgets.getViewFor(widgetId).findViewById(R.id.setting).performClick();
    // The handler activity, given the intent the click sent, starts the settings screen in turn.
    Robolectric.buildActivity(PomoWidgetHandleOperationActivity.class,
        shadowOf(app).getNextStartedActivity()).setup();
    Intent settings = shadowOf(app).getNextStartedActivity();
    // The settings bind the timer service, as Android would hand them its binder.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PomodoroTimeService.class),
        Robolectric.buildService(PomodoroTimeService.class).create().get().onBind(null));
    // Built with the intent the handler sent, so the screen gets the extras that tie the picked
    // theme to this widget id.
    Activity activity = Robolectric.buildActivity(AppWidgetPomoConfigActivity.class, settings).setup().get();
    // The preferences fragment sits in android.R.id.content, the activity's root container.
    PomodoroWidgetConfigFragment fragment = (PomodoroWidgetConfigFragment)
        ((AppWidgetPomoConfigActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);

    // Opens the theme list; item 1 is expected to be the Light theme, as the assertion below reads
    // it.
    fragment.findPreference("prefkey_pomo_widget_theme").performClick();
    ListView themes = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
    shadowOf(themes).performItemClick(1);
    // A single click toggles the checkbox; the assertion expects it on afterwards.
    fragment.findPreference("prefkey_auto_start_break").performClick();
    ViewGroup toolbar = activity.findViewById(R.id.toolbar);
    // Every ImageButton in the toolbar is clicked, found by type since it has no id used here; the
    // assertions expect this to store the picks, set RESULT_OK and finish.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }

    assertEquals("Light", PomodoroPrefs.Companion.getInstance().getWidgetPomoThemeType(widgetId));
    assertTrue(PomodoroPrefs.Companion.getInstance().isAutoStartBreak());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());
  }

  /** A pick not yet saved is still on the screen when the user comes back from another app. */
  @Test
  public void anUnsavedPickIsKeptWhenTheUserLeavesAndComesBack() throws Exception {
    Singletons.forget(PomodoroPrefs.class);
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    StartApp.launch();
    // Without this binder registered, the screen's bind to PomodoroTimeService would get no
    // service.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PomodoroTimeService.class),
        Robolectric.buildService(PomodoroTimeService.class).create().get().onBind(null));
    // Opened directly with widget id 7; no placed widget is needed for this check.
    ActivityController<AppWidgetPomoConfigActivity> screen = Robolectric.buildActivity(
        AppWidgetPomoConfigActivity.class, new Intent(app, AppWidgetPomoConfigActivity.class)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup();
    PomodoroWidgetConfigFragment fragment = (PomodoroWidgetConfigFragment)
        screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    fragment.findPreference("prefkey_auto_start_break").performClick();

    // Runs the lifecycle a trip to another app causes without recreating the activity, so the same
    // fragment instance is checked.
    screen.pause().stop().restart().start().resume();

    assertTrue(((CheckBoxPreference) fragment.findPreference("prefkey_auto_start_break")).isChecked());
  }
}
