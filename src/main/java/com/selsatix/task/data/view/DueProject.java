/*
 * Holds a fixed list of source models together with a view key, a title and three display flags,
 * all set once by the constructor. `rebuild()` turns the sources into wrapped rows in the
 * inherited `displayItems` and then runs the inherited filter over them. Sorting is always by due
 * date, and user ordering is enabled.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.model.IListItemModel;

import java.util.ArrayList;
import java.util.List;

public final class DueProject extends ShareItem {

  private String      title;
  private ViewKey     dateRange;
  private List<IListItemModel> sourceModels = new ArrayList<>();
  public  boolean     showOverdue = false;
  public  boolean     showNoDate  = false;
  public  boolean     showCompleted = false;

  public DueProject(List<IListItemModel> items, ViewKey dateRange, String title, boolean overdue, boolean hasNoDue, boolean hasComplete) {
    this.sourceModels = items;
    this.dateRange = dateRange;
    this.title = title;
    this.showOverdue = overdue;
    this.showNoDate = hasNoDue;
    this.showCompleted = hasComplete;
  }

  @Override
  public boolean isEmpty() {
    // Emptiness is judged by the source list, not by what the filter leaves in `displayItems`.
    return sourceModels.isEmpty();
  }

  public void rebuild() {
    // Clearing first keeps repeated rebuilds from appending duplicate wrappers.
    displayItems.clear();
    ListItemWrapper.wrapItems(sourceModels, displayItems);
    applyFilter((String) null, true, true);
  }

  @Override
  public ViewKey getViewKey() {
    return dateRange;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public Constants.SortType getSortType() {
    return Constants.SortType.DUE_DATE;
  }

  @Override
  public boolean isUserOrderEnabled() {
    return true;
  }
}
