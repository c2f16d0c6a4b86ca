package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MeTaskActivityTest {

  @Test
  public void theLauncherShowsTheEmptyInboxAndATaskAddedThereIsListed() throws Exception {
    Activity activity = StartApp.launch();
    assertEquals("Inbox", activity.getTitle().toString());
    RecyclerView list = activity.findViewById(R.id.list);
    assertEquals(0, SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().count());
    int rowsBefore = list.getAdapter().getItemCount();

    View addButton = activity.findViewById(R.id.add_task_btn);
    long now = SystemClock.uptimeMillis();
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    shadowOf(Looper.getMainLooper()).idle();

    EditText input = activity.findViewById(R.id.quick_add_title);
    assertTrue(input.isShown());
    input.setText("Buy milk #shop");
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(rowsBefore + 1, list.getAdapter().getItemCount());
    assertTrue(StartApp.screenTexts(activity).toString(),
        StartApp.screenTexts(activity).stream().anyMatch(t -> t.startsWith("Buy milk")));
  }

  @Test
  @Config(qualifiers = "sw800dp-w1280dp-h800dp")
  public void onATabletTheMainScreenOpensInItsTwoPanesOnTheInbox() throws Exception {
    Activity activity = StartApp.launch();
    assertEquals("Inbox", activity.getTitle().toString());
    ListDriver.addTask(activity, "Buy milk");
    ViewGroup mainPane = activity.findViewById(R.id.two_pane).findViewById(R.id.main_pane);
    assertNotNull(ListDriver.row(mainPane.findViewById(R.id.list), "Buy milk"));
  }
}
