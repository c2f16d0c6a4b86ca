/*
 * Seeds 35 completed tasks through TaskService, opens the Completed special list from an intent,
 * and checks its paging: one page with a trailing load-more row, then the full set once that row
 * is tapped.
 */
package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.openList;
import static start.ListDriver.rowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class CompletedListFragmentTest {

  @Test
  public void theCompletedListShowsAPageOfDoneTasksAndTheLoadMoreRowLoadsTheRest()
      throws Exception {
    Activity start = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    String userId = app.getCurrentUserId();
    Project inbox = app.getProjectService().getDefaultProject(userId);
    // 35 done tasks, a minute apart, "Done 35" the latest; a page holds 30.
    long now = System.currentTimeMillis();
    for (int i = 1; i <= 35; i++) {
      Task2 task = new Task2();
      task.setUserId(userId);
      task.setProjectId(inbox.projectId);
      task.setProjectSid(inbox.sid);
      task.setTitle("Done " + i);
      task.setContent("");
      task.setCompleted(true);
      // Each task is finished (35 - i) minutes before now: "Done 35" at now and "Done 1" 34
      // minutes earlier, so latest-first order puts "Done 35" at the top.
      task.setCompletedTime(new Date(now - (35 - i) * 60000L));
      tasks.createTask(task);
    }

    // The widgets' way to open a list: MAIN with data and the list's id.
    Activity activity = openList(start,
        new Intent().putExtra("extra_name_project_id", (long) SpecialListIds.COMPLETED_ID));
    assertEquals("Completed", activity.getTitle().toString());
    RecyclerView list = activity.findViewById(R.id.list);
    // The 30 latest, the latest first, then the load-more row.
    assertEquals(31, list.getAdapter().getItemCount());
    assertEquals(0, list.getChildAdapterPosition(rowOf(list, "Done 35")));

    // Position 30 is the load-more row after the 30 tasks; scrolling there binds it so rowOf can
    // find it, and the idle lets the scroll settle.
    list.scrollToPosition(30);
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    rowOf(list, "Load more").performClick();
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    // All 35, and no load-more row: nothing more is left.
    assertEquals(35, list.getAdapter().getItemCount());
  }

}
