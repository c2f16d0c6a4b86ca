package com.selsatix.task.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.LyndonWu.CollectionList.R;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.activity.preference.SettingsPreferences;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.server.StandInServer;
import com.selsatix.task.view.GTasksDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import start.Accounts;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class LockCommonActivityTest {

  private StandInServer server;

  @After
  public void stop() {
    server.stop();
    // The settings helper outlasts this test's Application.
    PreferencesHelper.getInstance().setNeedPatternReset(false);
  }

  @Test
  public void aSignedInUserTurnsTheLockOnAndTheMainScreenAsksThePasswordOnEachReturn()
      throws Exception {
    StartApp.launch();
    server = Accounts.server();
    ActivityController<MeTaskActivity> main =
        Robolectric.buildActivity(MeTaskActivity.class).setup().visible();
    Accounts.signUpAndIn(main.get(), "ann@example.com", "secret1");

    // The settings from the menu: the lock's row turns it on while the main screen is left.
    main.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    main.pause().stop();
    PreferenceActivity settings =
        Robolectric.buildActivity(SettingsPreferences.class, intent).setup().visible().get();
    ListDriver.tapSetting(settings, "prefkey_app_lock");
    settings.finish();
    returnTo(main);

    enter("wrong");
    TextInputLayout layout = ShadowDialog.getLatestDialog().findViewById(R.id.password_layout);
    assertEquals("Wrong password, 2 tries left", layout.getError().toString());
    enter("secret1");
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertFalse(main.get().isFinishing());

    // Asked again on the next return; three wrong passwords close the screen.
    main.pause().stop();
    returnTo(main);
    for (int i = 0; i < 3; i++) {
      assertFalse(main.get().isFinishing());
      enter("wrong");
    }
    assertTrue(main.get().isFinishing());
  }

  private static void returnTo(ActivityController<MeTaskActivity> main) {
    main.restart().start().resume();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void enter(String password) {
    GTasksDialog dialog = (GTasksDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ((TextView) dialog.findViewById(R.id.password_text)).setText(password);
    dialog.positiveButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
