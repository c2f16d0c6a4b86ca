package com.selsatix.task.adapter.tasklist;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.label.KeyedSectionLabel;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The RecyclerView adapter of a task list (the list and search screens of TaskListPanel). It
 * shows the task, checklist-item and event rows of the list it is given, each drawn by the row
 * delegate of adapter.group in the row style of the settings, and hands a tap on a row's check
 * box to the listener, which completes or reopens the task. Section headers and load-more rows of
 * the given list are not shown: their delegates (GroupHeaderAdapter, LoadMoreTip) are not in
 * this adapter, so the rows of all sections follow each other in the list's order.
 */
public class TaskListAdapter extends ShareTaskListAdapter {

  /** The sort type of the rows shown, as last given to setItems. */
  public Constants.SortType sortType = Constants.SortType.USER_ORDER;

  /**
   * The selection by position, as the batch action mode reads it: the same map as selectedItems.
   */
  public final TreeMap<Integer, Long> selectedTasks = selectedItems;

  private final ArrayList<ListItemWrapper> items = new ArrayList<>();
  /** Keys of the sections folded by applySortKey; their rows are left out. */
  private final Set<String> foldedKeys = new HashSet<>();
  private final ExpandStateListener listener;
  private final com.selsatix.task.adapter.group.TaskListAdapter rowDelegate;

  /**
   * @param recyclerView the list the adapter is shown in
   * @param selectionChangeListener told the selection size after each toggle; may be null
   * @param listener completes and reopens the task of a row whose check box is tapped, and gives
   *     the list being shown
   */
  public TaskListAdapter(Activity activity, RecyclerView recyclerView,
      SelectionChangeListener selectionChangeListener, ExpandStateListener listener) {
    super(activity);
    this.selectionChangeListener = selectionChangeListener;
    this.listener = listener;
    // The row style is read from the settings here, so the delegate made below uses it.
    this.rowDelegate = new com.selsatix.task.adapter.group.TaskListAdapter(this);
  }

  /**
   * Shows the model rows of the given list in its order. The selection stays on the same items
   * where they are still listed.
   *
   * @param showProjectName rows show their project's name
   */
  public void setItems(List<ListItemWrapper> list, Constants.SortType sortType,
      boolean showProjectName) {
    this.sortType = sortType;
    this.showProjectName = showProjectName;
    // Reads the date display mode the rows are built with.
    refreshNetworkState();
    items.clear();
    for (ListItemWrapper wrapper : list) {
      if (wrapper.model != null && !(wrapper.model instanceof ILoadMode) && !isFolded(wrapper)) {
        items.add(wrapper);
      }
    }
    TreeMap<Integer, Long> previous = new TreeMap<>(selectedItems);
    selectedItems.clear();
    for (Long id : previous.values()) {
      toggleSelectionById(id);
    }
    notifyDataSetChanged();
  }

  private boolean isFolded(ListItemWrapper wrapper) {
    return wrapper.sortEntry instanceof KeyedSectionLabel
        && foldedKeys.contains(((KeyedSectionLabel) wrapper.sortEntry).getKey());
  }

  /**
   * The row at the position, or null past the end.
   */
  public ListItemWrapper getItemWrapper(int position) {
    if (position < 0 || position >= items.size()) {
      return null;
    }
    return items.get(position);
  }

  @Override
  public ListItemWrapper getItemInfo(int position) {
    return getItemWrapper(position);
  }

  @Override
  public IListItemModel getItemModel(int position) {
    ListItemWrapper wrapper = getItemWrapper(position);
    return wrapper == null ? null : wrapper.model;
  }

  @Override
  protected ShareItem getShareItem() {
    return listener.getSectionHeader();
  }

  /**
   * Folds the section with this key: its rows are left out from the next setItems on.
   */
  @Override
  protected void applySortKey(String key) {
    foldedKeys.add(key);
  }

  /**
   * The row's check box was tapped: the row takes the new state, and the listener completes the
   * task, or reopens it (as an undo of its completion) when the box was cleared.
   */
  @Override
  public void setItemChecked(int position, boolean checked) {
    if (getItemModel(position) == null) {
      return;
    }
    updateItemChecked(position, checked);
    listener.completeItem(position, !checked);
  }

  @Override
  protected void updateItemChecked(int position, boolean checked) {
    IListItemModel model = getItemModel(position);
    if (model instanceof TaskAdapterModel) {
      // Sets the completion time along with the status.
      ((TaskAdapterModel) model).getTask().setCompleted(checked);
    } else {
      model.setTaskStatus(checked ? 2 : 0);
    }
    notifyItemChanged(position);
  }

  /**
   * Turns the selection mode on or off (the batch action mode's name for setSelectionMode).
   */
  public void setSelectionEnabled(boolean enabled) {
    setSelectionMode(enabled);
  }

  /**
   * Drops the selection and redraws the rows.
   */
  public void reset() {
    clearSelection();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    return rowDelegate.getItemId(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return rowDelegate.onCreateViewHolder2(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Sets the position tag the click listeners read.
    super.onBindViewHolder(holder, position);
    rowDelegate.onBindViewHolder2(holder, position);
  }
}
