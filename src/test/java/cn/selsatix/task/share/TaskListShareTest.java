/*
 * Drives the list share sheets under Robolectric from three entry points: batch mode's Send
 * action, a task screen's toolbar and the main screen's menu. Helpers find the shown
 * ActionMenuView by a depth-first search, lay a view out at a fixed 480x800, and reach the text
 * channels by selecting the second tab. Each test registers a receiver with ShareSheet.installApp
 * and taps a channel by id. It then reads back the intent the sheet or the SendToAllActivity
 * chooser started, or the clipboard's text.
 */
package cn.selsatix.task.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.google.android.material.tabs.TabLayout;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.send.SendToAllActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.ListDriver;
import start.ShareSheet;
import start.StartApp;

/**
 * Sharing tasks picked in the list's batch mode: the share sheet opens on the list's picture, which
 * email sends to the mail app; on the text's page "other apps" lets the user pick an app for text.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListShareTest {

  private static ActionMenuView actionMenu(View view) {
    // isShown needs the view and every ancestor visible, so hidden menu views in the tree are
    // passed over.
    if (view instanceof ActionMenuView && view.isShown()) {
      return (ActionMenuView) view;
    }
    // Depth-first search that returns the first match in child order, or null when no shown
    // ActionMenuView exists.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ActionMenuView found = actionMenu(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static View content(Activity activity) {
    // Used on the chooser, whose ListView is the content view's first child.
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  private static void layout(View view) {
    // Measures exactly 480x800 and lays out, so the ListView has row views and getChildAt(0) has
    // something to click.
    view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 480, 800);
  }

  /** Picks "Call Ann" in batch mode, sends it and opens the share sheet the app started. */
  private static TaskListShareActivity shareSheet() throws Exception {
    Activity activity = StartApp.launch();
    ListDriver.addTask(activity, "Call Ann");
    RecyclerView list = activity.findViewById(R.id.list);
    // The long click on the task's row must be handled, which returns true and starts batch mode.
    assertTrue(ListDriver.row(list, "Call Ann").performLongClick());
    // Runs pending main-looper work so the action mode's menu exists before actionMenu searches
    // for it.
    shadowOf(Looper.getMainLooper()).idle();
    // "Send" sits in the action mode's overflow menu.
    actionMenu(activity.getWindow().getDecorView()).getMenu().performIdentifierAction(R.id.send, 0);
    // Lets the send action start its activity before the started intent is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(TaskListShareActivity.class.getName(), started.getComponent().getClassName());
    // The sheet is built from the intent the app started, so it sees the same extras.
    return Robolectric.buildActivity(TaskListShareActivity.class, started).setup().get();
  }

  /** Shows the sheet's text page and taps the text channel of this id. */
  private static void shareText(TaskListShareActivity sheet, int id) {
    TabLayout tabs = sheet.findViewById(R.id.share_tabs);
    // Index 1, the second tab, is the text page; ids are then looked up among the default share
    // apps.
    tabs.selectTab(tabs.getTabAt(1));
    ShareSheet.tap(channels(sheet), ShareTargetHandler.getDefaultShareApps(), id);
  }

  @Test
  public void aTaskIsSentFromItsScreenToTheMailApp() throws Exception {
    ShareSheet.installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "org.mail",
        "org.mail.Compose");
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Call Ann");
    // openTask returns a controller; get gives the TaskActivity whose toolbar carries the send
    // item.
    TaskActivity task = ListDriver.openTask(main, main.findViewById(R.id.list), "Call Ann").get();
    ((Toolbar) task.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.send, 0);
    // The task screen starts TaskShareActivity, which is assignable to TaskListShareActivity, so
    // shareText applies to it. Id 3 sends to the mail app here.
    TaskListShareActivity sheet = Robolectric.buildActivity(TaskShareActivity.class,
        shadowOf(task).getNextStartedActivity()).setup().get();
    shareText(sheet, 3);
    Intent mail = shadowOf(sheet).getNextStartedActivity();
    assertEquals("org.mail.Compose", mail.getComponent().getClassName());
    // The mail's text body must hold the task's title.
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Call Ann"));
  }

  @Test
  public void theShownListIsSentFromItsMenuToTheClipboard() throws Exception {
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Call Ann");
    // The main screen's send item shares the whole shown list with no batch selection.
    shadowOf(main).clickMenuItem(R.id.send);
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(TaskListShareActivity.class.getName(), started.getComponent().getClassName());
    TaskListShareActivity sheet = Robolectric.buildActivity(TaskListShareActivity.class, started)
        .setup().get();
    shareText(sheet, 2);
    ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    // The copied text opens with the inbox list's name and lists the task as a "- " line.
    assertTrue(copied, copied.startsWith(main.getString(R.string.project_name_inbox)));
    assertTrue(copied, copied.contains("- Call Ann"));
  }

  private static RecyclerView channels(TaskListShareActivity sheet) {
    // On this sheet the channel RecyclerView is the first child of R.id.share_apps, not of the
    // content view.
    return (RecyclerView) ((ViewGroup) sheet.findViewById(R.id.share_apps)).getChildAt(0);
  }

  @Test
  public void batchSharedTasksGoToTheMailAppAsAPicture() throws Exception {
    ShareSheet.installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "org.mail",
        "org.mail.Compose");
    TaskListShareActivity sheet = shareSheet();
    // The sheet opens on the list's picture, with the picture channels; 14 is email.
    ShareSheet.tap(channels(sheet), ShareTargetHandler.getImageShareApps(), 14);
    // Email on the picture page sends to the installed mail app.
    Intent mail = shadowOf(sheet).getNextStartedActivity();
    assertEquals("org.mail.Compose", mail.getComponent().getClassName());
    // Only the stream uri's .png ending is checked here, not the image itself.
    assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
    assertTrue(sheet.isFinishing());
  }

  @Test
  public void otherAppsTakeTheListAsText() throws Exception {
    // Installs a text/plain ACTION_SEND receiver for the chooser to list.
    ShareSheet.installApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "org.notes",
        "org.notes.Paste");
    TaskListShareActivity sheet = shareSheet();
    // The text's page lists the text channels: WeChat, QQ, email, copy and other apps (4).
    shareText(sheet, 4);
    // tv_content on the text page shows the text being shared, which must include the task.
    assertTrue(((TextView) sheet.findViewById(R.id.tv_content)).getText().toString()
        .contains("Call Ann"));
    // "Other apps" starts the SendToAllActivity chooser instead of sending directly.
    Intent pick = shadowOf(sheet).getNextStartedActivity();
    assertEquals(SendToAllActivity.class.getName(), pick.getComponent().getClassName());
    SendToAllActivity chooser = Robolectric.buildActivity(SendToAllActivity.class, pick).setup()
        .get();
    ListView apps = (ListView) content(chooser);
    layout(apps);
    // Row 0 is expected to be the text app installed above.
    apps.performItemClick(apps.getChildAt(0), 0, 0);
    Intent sent = shadowOf(chooser).getNextStartedActivity();
    assertEquals("org.notes.Paste", sent.getComponent().getClassName());
    // The intent sent on keeps the text/plain type and carries the list's text.
    assertEquals("text/plain", sent.getType());
    assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Call Ann"));
  }
}
