package com.selsatix.task.adapter.group;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.DataLoader;

import java.util.List;

/**
 * The rows of the calendar list: its day sections and their tasks, drawn as a task list draws
 * them. A tap on a row's check box goes to the list's fragment.
 */
public class CalendarListAdapter extends TaskListAdapter {

  public BaseListFragment.Wrapper wrapper;
  /** The key of the list whose rows are shown. */
  public ViewKey viewKey;

  public CalendarListAdapter(Activity activity, RecyclerView recyclerView, DataLoader dataLoader,
      BaseListFragment fragment) {
    super(activity, recyclerView, null, fragment);
  }

  /**
   * Shows the rows of the key's list.
   *
   * @param animFadeIn the rows fade in (a list opened anew) rather than change in place
   */
  public void setItems(List<ListItemWrapper> items, Constants.SortType sortType,
      boolean showProjectName, ViewKey viewKey, boolean animFadeIn) {
    this.viewKey = viewKey;
    setItems(items, sortType, showProjectName);
  }
}
