package com.selsatix.task.adapter.group;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.DataLoader;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.model.TaskAdapterModel;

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
   * A later occurrence of a repeating task (a RecurringTask row) has an id of its own, so that the
   * list's stable ids don't give it its task's row: the task's id, with the occurrence's start in
   * minutes above its low 32 bits.
   */
  @Override
  public long getItemId(int position) {
    IListItemModel model = getItemModel(position);
    if (model instanceof TaskAdapterModel
        && ((TaskAdapterModel) model).getTask() instanceof RecurringTask) {
      return model.getId() | (model.getStartDate().getTime() / 60000L) << 32;
    }
    return super.getItemId(position);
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
