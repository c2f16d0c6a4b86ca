/*
 * Tests the launcher-shortcut picker. The first test seeds a saved choice, opens
 * ShortcutConfigActivity, ticks the Work row in its dialog and confirms. It then checks the
 * dynamic shortcuts registered with ShortcutManager and follows the Work shortcut's intent through
 * InnerDispatchDefaultModelActivity to MeTaskActivity, whose title must be the list name. The
 * second test reaches the picker from the settings screen with nothing saved, confirms without
 * clicking a row, and checks which default shortcuts get published. scrollTo and shows find a
 * dialog row by its visible text.
 */
package com.selsatix.task.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.activity.dispatch.InnerDispatchDefaultModelActivity;
import com.selsatix.task.activity.preference.SettingsPreferences;
import com.selsatix.task.data.Project;
import com.selsatix.task.duedate.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ShortcutConfigActivityTest {

  @Test
  public void aShortcutChosenInThePickerOpensItsListOnTheMainScreen() throws Exception {
    StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    // The new list's userId is also the suffix of the preference key below, so the seeded choice
    // applies to the account that owns the list.
    Project work = ListDriver.newList("Work");
    // The add-task shortcut was chosen before.
    PreferencesHelper.getInstance().setString("app_shortcuts_value" + work.userId,
        "[{\"mType\":0,\"mValue\":\"\"}]");

    Activity config = Robolectric.buildActivity(ShortcutConfigActivity.class).setup().get();
    // Idling the main looper runs pending main-thread work, so the picker dialog exists before
    // ShadowDialog fetches the latest one.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    RecyclerView rows = dialog.findViewById(R.id.recyclerView);
    // Clicking the row ticks Work in addition to the seeded entry; android.R.id.button1 is the
    // dialog's positive button.
    scrollTo(rows, "Work").performClick();
    dialog.findViewById(android.R.id.button1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Confirming both stores the choice and finishes the picker activity.
    assertTrue(config.isFinishing());

    List<String> labels = new ArrayList<>();
    Intent shortcutIntent = null;
    for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
      labels.add(info.getShortLabel().toString());
      // contentEquals compares the label as a CharSequence, since getShortLabel is not guaranteed
      // to return a String.
      if ("Work".contentEquals(info.getShortLabel())) {
        shortcutIntent = info.getIntent();
      }
    }
    // The set comparison ignores order: exactly the seeded add-task shortcut and Work must be
    // published, and no other shortcut.
    assertEquals(Set.of(app.getString(R.string.add_task), "Work"), new HashSet<>(labels));

    // The launcher starts the shortcut's intent; the dispatcher hands it to the main screen.
    Activity dispatch = Robolectric.buildActivity(InnerDispatchDefaultModelActivity.class,
        shortcutIntent).setup().get();
    // The dispatcher does not show the list itself; it must start MeTaskActivity with an intent
    // built from the shortcut's.
    Intent opened = shadowOf(dispatch).getNextStartedActivity();
    assertEquals(MeTaskActivity.class.getName(), opened.getComponent().getClassName());
    // visible() attaches the window so the screen lays out; the looper is then idled before the
    // title is read.
    Activity main = Robolectric.buildActivity(MeTaskActivity.class, opened).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Work", main.getTitle().toString());
  }

  @Test
  public void theSettingsRowOpensThePickerWhichFirstTicksTheThreeDefaults() throws Exception {
    Activity main = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    // The settings item is passed straight to onOptionsItemSelected, and the intent it starts is
    // used to build the settings activity.
    main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
    PreferenceActivity settings = Robolectric.buildActivity(SettingsPreferences.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    // The picker is built from the intent of the prefkey_app_shortcuts preference, the same intent
    // a tap on that row would send.
    Robolectric.buildActivity(ShortcutConfigActivity.class,
        settings.findPreference("prefkey_app_shortcuts").getIntent()).setup();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Scrolling to Tomorrow only lays the list out; no row is clicked, so the default selection is
    // confirmed as it stands.
    scrollTo(dialog.findViewById(R.id.recyclerView), "Tomorrow");
    dialog.findViewById(android.R.id.button1).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // Add task, Today and Scheduled are the defaults; the sidebar has no Scheduled list.
    Set<String> labels = new HashSet<>();
    for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
      labels.add(info.getShortLabel().toString());
    }
    // The expected set holds two labels; a third label of any kind makes the test fail.
    assertEquals(Set.of(app.getString(R.string.add_task),
        app.getString(R.string.project_name_today)), labels);
  }

  /** Scrolls the picker until the row showing the text is laid out, and returns that row. */
  private static View scrollTo(RecyclerView rows, String text) {
    // RecyclerView only has child views for laid-out positions, so each pass scrolls one position
    // further and forces measure and layout before searching the current children.
    for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
      rows.scrollToPosition(position);
      rows.measure(0, 0);
      rows.layout(0, 0, rows.getWidth(), rows.getHeight());
      for (int i = 0; i < rows.getChildCount(); i++) {
        if (shows(rows.getChildAt(i), text)) {
          return rows.getChildAt(i);
        }
      }
    }
    // Reached only when no laid-out position ever showed the text; the error names the missing
    // label.
    throw new AssertionError("no row " + text);
  }

  /**
   * Depth-first search of the view tree: returns true when the view itself, or any descendant, is
   * a TextView whose text equals the given string exactly.
   */
  private static boolean shows(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shows(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }
}
