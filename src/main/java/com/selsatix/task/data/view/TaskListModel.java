package com.selsatix.task.data.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The Trash list: its trashed tasks, one row each in the order given, with no section header.
 */
public class TaskListModel extends ShareItem {

  @Override
  public ViewKey getViewKey() {
    return ViewKey.of(SpecialListIds.TRASH_LIST_ID);
  }

  @Override
  public Constants.SortType getSortType() {
    return Constants.SortType.USER_ORDER;
  }

  @Override
  public String getTitle() {
    return SelsaTixApplicationBase.getInstance().getString(R.string.project_name_trash);
  }

  /**
   * Replaces the rows with one row for each of the tasks.
   */
  public void setTasks(List<Task2> tasks) {
    displayItems.clear();
    ArrayList<TaskAdapterModel> models = new ArrayList<>();
    for (Task2 task : tasks) {
      models.add(new TaskAdapterModel(task));
    }
    ListItemWrapper.wrapItems(models, displayItems);
  }
}
