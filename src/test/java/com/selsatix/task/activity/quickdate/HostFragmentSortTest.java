package com.selsatix.task.activity.quickdate;

import static com.selsatix.task.activity.quickdate.HostFragmentSearchTest.addTask;
import static com.selsatix.task.activity.quickdate.HostFragmentSearchTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
  public void aListSortedFromTheMenuKeepsItsSortTypeAndItsFoldedSections() throws Exception {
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
    fold(again, SortEntry.NameOrder.Tasks);
    assertEquals("", titles(again));
    fold(again, SortEntry.NameOrder.Tasks);
    assertEquals("Apples Milk Pears", titles(again));

    // A folded section stays folded in a new screen.
    fold(again, SortEntry.NameOrder.Tasks);
    Activity third = StartApp.launch();
    assertEquals("", titles(third));

    // So does a section of a list grouped by priority, kept under its own key.
    shadowOf(third).clickMenuItem(R.id.sort_by_priority);
    idle();
    assertNotEquals("", titles(third));
    fold(third, SortEntry.PriorityOrder.NONE);
    assertEquals("", titles(StartApp.launch()));

    // In the order set by hand the open rows have no header.
    shadowOf(third).clickMenuItem(R.id.sort_by_user_order);
    idle();
    assertEquals(-1, header(third, SortEntry.NameOrder.Tasks));
  }

  /** Taps the header of the section: folds it, or unfolds it. */
  private static void fold(Activity activity, SortEntry section) {
    RecyclerView list = activity.findViewById(R.id.list);
    list.findViewHolderForAdapterPosition(header(activity, section)).itemView.performClick();
    idle();
  }

  /** The position of the header of the section, -1 for none. */
  private static int header(Activity activity, SortEntry section) {
    RecyclerView list = activity.findViewById(R.id.list);
    TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItemModel(i) == null
          && adapter.getItemWrapper(i).sortEntry == section) {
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
