package com.selsatix.task.adapter.tasklist;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.adapter.group.GroupHeaderAdapter;
import com.selsatix.task.adapter.group.LoadMoreTip;
import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.adapter.group.TaskListTipsManager;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.duedate.RatePreferences;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.HelpLauncher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The RecyclerView adapter of a task list (the list and search screens of TaskListPanel). It
 * shows the task, checklist-item and event rows of the list it is given, each drawn by the row
 * delegate of adapter.group in the row style of the settings, and hands a tap on a row's check
 * box to the listener, which completes or reopens the task. The section headers (GroupHeaderAdapter),
 * load-more rows (LoadMoreTip) and tips (TaskListTipsManager) of the given list are shown by
 * their own delegates; a tip goes away once dismissed.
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
  private final AdapterDelegate headerDelegate;
  private final AdapterDelegate loadMoreDelegate;
  private final TaskListTipsManager tipsManager;

  private static final int VIEW_TYPE_TASK = 0;
  private static final int VIEW_TYPE_HEADER = 1;
  private static final int VIEW_TYPE_LOAD_MORE = 2;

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
    // A tap on a header folds or unfolds its section.
    this.headerDelegate = new GroupHeaderAdapter(this, true);
    // No section of these lists loads in pages, so the footer has nothing to load.
    this.loadMoreDelegate = new LoadMoreTip(this, null);
    this.tipsManager = new TaskListTipsManager(this, new TaskListTipsManager.TipsListener() {
      @Override
      public void onTipsDismissed() {
        removeDismissedTips();
      }
    });
    // The sign-up tip is hidden before this is told; its button opens the sign-in screen.
    this.tipsListener = new LoginTipsListener() {
      @Override
      public void onSignUp() {
        removeDismissedTips();
        HelpLauncher.startSignIn(activity, null);
      }

      @Override
      public void onCancel() {
        removeDismissedTips();
      }
    };
    // Rating marks the user as having rated and opens the app's store page; "later" marks the
    // rate tip as shown once. Either way it does not come back.
    this.rateListener = new RateListener() {
      @Override
      public void onRateClick() {
        RatePreferences.getInstance().markCommented();
        removeDismissedTips();
        AppUtils.openAppInStore(activity, activity.getPackageName(), "rate");
      }

      @Override
      public void onCancelClick() {
        RatePreferences.getInstance().hasShownRateOneTime = true;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putBoolean("has_show_rate_one_time", true).apply();
        removeDismissedTips();
      }
    };
  }

  /** Drops the tip rows that have been dismissed since they were put in the list. */
  private void removeDismissedTips() {
    for (int i = items.size() - 1; i >= 0; i--) {
      ListItemWrapper wrapper = items.get(i);
      if (wrapper.model == null && TaskListTipsManager.isDismissed(wrapper.sortEntry)) {
        items.remove(i);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Shows the rows of the given list in its order: headers, tips, task and load-more rows, less
   * the rows of folded sections and the tips dismissed meanwhile. The selection stays on the same
   * items where they are still listed.
   *
   * @param showProjectName rows show their project's name
   */
  public void setItems(List<ListItemWrapper> list, Constants.SortType sortType,
      boolean showProjectName) {
    this.sortType = sortType;
    this.showProjectName = showProjectName;
    // Reads the date display mode the rows are built with.
    refreshNetworkState();
    // The sections kept folded for the list shown and this sort type.
    ShareItem shareItem = getShareItem();
    if (shareItem != null) {
      foldedKeys.clear();
      applySortOrder(sortType, loadSortItems(shareItem, sortType));
    }
    items.clear();
    ListItemWrapper header = null;
    for (ListItemWrapper wrapper : list) {
      if (wrapper.model == null && TaskListTipsManager.isDismissed(wrapper.sortEntry)) {
        continue;
      }
      if (wrapper.model == null) {
        // A folded header keeps the rows it hides as its children.
        wrapper.children.clear();
        wrapper.folded = wrapper.sortEntry != null
            && foldedKeys.contains(foldKey(wrapper.sortEntry));
        header = wrapper;
      }
      if (!isFolded(wrapper)) {
        items.add(wrapper);
      } else if (header != null) {
        header.children.add(wrapper);
      }
    }
    TreeMap<Integer, Long> previous = new TreeMap<>(selectedItems);
    selectedItems.clear();
    for (Long id : previous.values()) {
      toggleSelectionById(id);
    }
    notifyDataSetChanged();
  }

  /** A row of a folded section; the section's header stays. */
  private boolean isFolded(ListItemWrapper wrapper) {
    return wrapper.model != null && wrapper.sortEntry != null
        && foldedKeys.contains(foldKey(wrapper.sortEntry));
  }

  /**
   * The key a section is folded under. A list in the order set by hand or by title keeps one
   * fold state, saved without a key and applied as "-10" (see applySortOrder).
   */
  private String foldKey(SortEntry entry) {
    return sortType == Constants.SortType.USER_ORDER
        || sortType == Constants.SortType.LEXICOGRAPHICAL ? "-10" : entry.getKey();
  }

  /**
   * Folds the section of the header at the position, hiding its rows, or unfolds it; the state
   * is saved for the list shown.
   */
  public void toggleFold(int position) {
    ListItemWrapper header = getItemWrapper(position);
    if (header == null || header.model != null || header.sortEntry == null) {
      return;
    }
    String key = foldKey(header.sortEntry);
    if (header.folded) {
      foldedKeys.remove(key);
      header.folded = false;
      items.addAll(position + 1, header.children);
      header.children.clear();
    } else {
      foldedKeys.add(key);
      header.folded = true;
      header.children.clear();
      while (position + 1 < items.size() && items.get(position + 1).model != null
          && items.get(position + 1).sortEntry == header.sortEntry) {
        header.children.add(items.remove(position + 1));
      }
    }
    saveSortOrder(!header.folded, header);
    notifyDataSetChanged();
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
   * The row's check box was tapped. A checked box hands the row's task to the listener, which
   * completes it and shows the undo bar; the task is left as it is here, since the undo bar keeps
   * a copy of the task from before its completion. A cleared box reopens the task here, and the
   * listener saves it if the list's task limit allows.
   */
  @Override
  public void setItemChecked(int position, boolean checked) {
    if (getItemModel(position) == null) {
      return;
    }
    if (!checked) {
      updateItemChecked(position, false);
    }
    listener.completeItem(position, checked);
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
  public int getItemViewType(int position) {
    ListItemWrapper wrapper = items.get(position);
    if (wrapper.model instanceof ILoadMode) {
      return VIEW_TYPE_LOAD_MORE;
    } else if (wrapper.model != null) {
      return VIEW_TYPE_TASK;
    }
    int tipType = tipsManager.getViewType(wrapper);
    return tipType != -1 ? tipType : VIEW_TYPE_HEADER;
  }

  private AdapterDelegate getDelegate(int viewType) {
    switch (viewType) {
      case VIEW_TYPE_TASK:
        return rowDelegate;
      case VIEW_TYPE_HEADER:
        return headerDelegate;
      case VIEW_TYPE_LOAD_MORE:
        return loadMoreDelegate;
      default:
        return tipsManager.getDelegate(viewType);
    }
  }

  @Override
  public long getItemId(int position) {
    return getDelegate(getItemViewType(position)).getItemId(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return getDelegate(viewType).onCreateViewHolder2(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Sets the position tag the click listeners read.
    super.onBindViewHolder(holder, position);
    getDelegate(getItemViewType(position)).onBindViewHolder2(holder, position);
    if (getItemViewType(position) == VIEW_TYPE_HEADER) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleFold((Integer) v.getTag());
        }
      });
    } else if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
      // A tap on the load-more row goes to the item click listener, which loads the next page.
      holder.itemView.setOnClickListener(this);
    }
  }
}
