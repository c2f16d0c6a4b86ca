/*
 * Robolectric tests of the app lock. A helper signs up, turns the lock on through the settings
 * screen and returns to the main screen, which then shows a password dialog. enter() types into
 * the newest dialog and presses its positive button. A wrong password shows the tries left, and
 * the third wrong one finishes the screen. Signing out ends the lock for the local user and leaves
 * the account's setting off. The server and the signed-up account are kept in fields so the @After
 * method can stop the server and the second test can sign back in.
 */
package com.selsatix.task.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.LyndonWu.CollectionList.R;
import com.selsatix.task.account.UserSettings;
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
  private UserSettings ann;

  @After
  public void stop() {
    // server is set in signInAndTurnTheLockOn, which both tests call first.
    server.stop();
    // The settings helper outlasts this test's Application.
    PreferencesHelper.getInstance().setNeedPatternReset(false);
  }

  @Test
  public void aSignedInUserTurnsTheLockOnAndTheMainScreenAsksThePasswordOnEachReturn()
      throws Exception {
    ActivityController<MeTaskActivity> main = signInAndTurnTheLockOn();
    enter("wrong");
    TextInputLayout layout = ShadowDialog.getLatestDialog().findViewById(R.id.password_layout);
    // Three tries in all, so one wrong entry leaves 2.
    assertEquals("Wrong password, 2 tries left", layout.getError().toString());
    enter("secret1");
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertFalse(main.get().isFinishing());

    // Asked again on the next return; three wrong passwords close the screen.
    main.pause().stop();
    // Coming back to the stopped screen is what makes the lock ask again.
    returnTo(main);
    // Checked before each entry, so the screen stays open after the first and second wrong
    // passwords and finishes only after the third.
    for (int i = 0; i < 3; i++) {
      assertFalse(main.get().isFinishing());
      enter("wrong");
    }
    assertTrue(main.get().isFinishing());
  }

  @Test
  public void signingOutEndsTheLockAndTheLocalUsersMainScreenOpensUnasked() throws Exception {
    ActivityController<MeTaskActivity> main = signInAndTurnTheLockOn();
    enter("secret1");
    MeTaskActivity local = Accounts.signOut(Accounts.openAccountScreen(main.get()));
    // No password dialog fragment is on the local user's screen after sign-out.
    assertNull(local.getSupportFragmentManager().findFragmentByTag("VerifyPasswordDialog"));
    assertFalse(local.isFinishing());

    // Signed in again, the account finds its lock off.
    Accounts.signIn(local, ann);
    // The lock's checkbox reads unchecked for the account signed in again.
    assertFalse(((CheckBoxPreference) openSettings(local).findPreference("prefkey_app_lock"))
        .isChecked());
  }

  /** Signs up and in, and the lock's row in the settings from the menu turns the lock on. */
  private ActivityController<MeTaskActivity> signInAndTurnTheLockOn() throws Exception {
    StartApp.launch();
    server = Accounts.server();
    ActivityController<MeTaskActivity> main =
        Robolectric.buildActivity(MeTaskActivity.class).setup().visible();
    ann = Accounts.signUpAndIn(main.get(), "ann@example.com", "secret1");
    // The main screen is left while the settings show.
    PreferenceActivity settings = openSettings(main.get());
    // Stopping the main screen before the tap makes the later returnTo a real return, the moment
    // the lock asks for the password.
    main.pause().stop();
    ListDriver.tapSetting(settings, "prefkey_app_lock");
    settings.finish();
    returnTo(main);
    return main;
  }

  private static PreferenceActivity openSettings(Activity main) {
    // The menu item only records a started intent; Robolectric does not run it, so the intent is
    // built here into a live settings activity.
    main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
    return Robolectric.buildActivity(SettingsPreferences.class,
        shadowOf(main).getNextStartedActivity()).setup().visible().get();
  }

  private static void returnTo(ActivityController<MeTaskActivity> main) {
    // restart, start, resume is the lifecycle of a stopped activity coming back; idling then runs
    // posted work such as showing the dialog.
    main.restart().start().resume();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void enter(String password) {
    // Throws ClassCastException if the newest dialog is another kind, and fails if it is not
    // showing, so typing into a closed dialog is caught.
    GTasksDialog dialog = (GTasksDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ((TextView) dialog.findViewById(R.id.password_text)).setText(password);
    dialog.positiveButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
