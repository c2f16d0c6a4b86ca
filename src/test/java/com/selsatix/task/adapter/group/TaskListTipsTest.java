package com.selsatix.task.adapter.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.service.FeaturePromptRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

/**
 * The main screen's list shows the tips its code puts there for the free local user (the sign-up
 * tip, the rate tip, and in the Inbox the Inbox prompt), a dismissed tip goes away for good, and
 * a list sorted by priority shows its section headers.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTipsTest {

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void layout(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
  }

  private static void addTask(Activity activity, String title) {
    EditText input = activity.findViewById(R.id.quick_add_title);
    if (!input.isShown()) {
      View addButton = activity.findViewById(R.id.add_task_btn);
      long now = SystemClock.uptimeMillis();
      addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
      addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
      idle();
    }
    input.setText(title);
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    idle();
  }

  @Test
  public void theTipsShowUntilDismissedAndAPrioritySortedListHasHeaders() throws Exception {
    Activity activity = StartApp.launch();
    String tipText = activity.getString(R.string.newbie_tip_login_tip_text);
    String inboxTipText = "New tasks go to the Inbox when you pick no list for them.";
    RecyclerView list = activity.findViewById(R.id.list);
    layout(list);
    // The sign-up tip, the rate tip and the Inbox prompt.
    assertEquals(3, list.getAdapter().getItemCount());
    assertTrue(StartApp.screenTexts(activity).toString(),
        StartApp.screenTexts(activity).contains(tipText));
    assertTrue(StartApp.screenTexts(activity).contains(inboxTipText));

    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_btn).performClick();
    idle();
    layout(list);
    assertEquals(2, list.getAdapter().getItemCount());
    assertFalse(StartApp.screenTexts(activity).contains(tipText));

    // "Got it" on the Inbox prompt records it as seen for the user.
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_btn).performClick();
    idle();
    layout(list);
    assertEquals(1, list.getAdapter().getItemCount());
    assertFalse(StartApp.screenTexts(activity).contains(inboxTipText));
    assertTrue(new FeaturePromptRecordService().isInboxPromptShown());

    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_rate_btn)
        .performClick();
    idle();
    layout(list);
    assertEquals(0, list.getAdapter().getItemCount());

    // Sorted by priority, the Inbox's open tasks come under their priority's header; the
    // dismissed tips stay away when the list is loaded again.
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    inbox.sortType = Constants.SortType.PRIORITY;
    app.getDaoSession().getProjectDao().update(inbox);
    addTask(activity, "Buy milk");
    layout(list);
    assertEquals(2, list.getAdapter().getItemCount());
    assertTrue(StartApp.screenTexts(activity).toString(),
        StartApp.screenTexts(activity).contains("No priority"));
    assertFalse(StartApp.screenTexts(activity).contains(tipText));
    assertFalse(StartApp.screenTexts(activity).contains(inboxTipText));
  }
}
