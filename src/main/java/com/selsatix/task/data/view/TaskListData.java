package com.selsatix.task.data.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.SpecialListIds;

import java.util.List;

/**
 * The Completed list as loaded so far: one row per done task, in the order given (latest first),
 * and a load-more row at the end while more may follow.
 */
public class TaskListData extends ShareItem {

  @Override
  public ViewKey getViewKey() {
    return ViewKey.of(SpecialListIds.COMPLETED_ID);
  }

  @Override
  public Constants.SortType getSortType() {
    return Constants.SortType.USER_ORDER;
  }

  @Override
  public String getTitle() {
    return SelsaTixApplicationBase.getInstance().getString(R.string.project_name_completed);
  }

  /**
   * Replaces the rows with the tasks', followed by the load-more row when loadMode is not null.
   */
  public void setData(List<TaskAdapterModel> tasks, ILoadMode loadMode) {
    displayItems.clear();
    ListItemWrapper.wrapItems(tasks, displayItems);
    if (loadMode != null) {
      displayItems.add(new ListItemWrapper((IListItemModel) loadMode));
    }
  }
}
