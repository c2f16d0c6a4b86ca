package com.selsatix.task.activity.quickdate;

import static com.selsatix.task.activity.quickdate.HostFragmentSearchTest.addTask;
import static com.selsatix.task.activity.quickdate.HostFragmentSearchTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;
import com.selsatix.task.data.view.sort.SortEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class HostFragmentSortTest {

  @Test
  public void aListSortedFromTheMenuKeepsItsSortTypeAndASectionFolds() throws Exception {
    Activity activity = StartApp.launch();
    addTask(activity, "Pears");
    addTask(activity, "Apples");
    addTask(activity, "Milk");

    // By title: the rows in title order under one header.
    shadowOf(activity).clickMenuItem(R.id.sort_by_title);
    idle();
    assertEquals("Apples Milk Pears", titles(activity));

    // The list keeps its sort type in a new screen.
    Activity again = StartApp.launch();
    assertEquals("Apples Milk Pears", titles(again));

    // A tap on the section's header folds it, a second one unfolds it.
    RecyclerView list = again.findViewById(R.id.list);
    TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
    list.findViewHolderForAdapterPosition(header(adapter)).itemView.performClick();
    idle();
    assertEquals("", titles(again));
    list.findViewHolderForAdapterPosition(header(adapter)).itemView.performClick();
    idle();
    assertEquals("Apples Milk Pears", titles(again));

    // In the order set by hand the open rows have no header.
    shadowOf(again).clickMenuItem(R.id.sort_by_user_order);
    idle();
    assertEquals(-1, header(adapter));
  }

  /** The position of the header of the open rows sorted by title, -1 for none. */
  private static int header(TaskListAdapter adapter) {
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItemModel(i) == null
          && adapter.getItemWrapper(i).sortEntry == SortEntry.NameOrder.Tasks) {
        return i;
      }
    }
    return -1;
  }

  /** The titles of the list's task rows, in order. */
  private static String titles(Activity activity) {
    RecyclerView list = activity.findViewById(R.id.list);
    TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItemModel(i) != null) {
        titles.append(titles.length() == 0 ? "" : " ").append(adapter.getItemModel(i).getTitle());
      }
    }
    return titles.toString();
  }
}
