package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.view.ItemRef;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.duedate.TrashPresenter;
import com.selsatix.task.model.LoadMoreSectionModel;

import java.util.ArrayList;

/**
 * The rows of the Trash list: its trashed tasks, drawn as in a task list, and a load-more row at
 * the end while more may follow. A task in the trash can't be completed from its check box; a tap
 * or a long press on a row goes to the list's listeners by position.
 */
public class TrashListAdapter extends com.selsatix.task.adapter.tasklist.TaskListAdapter {

  /** Told a long press on a row; the row is selected before. */
  public interface OnItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
  }

  public AdapterView.OnItemClickListener onItemClickListener;
  public OnItemLongClickListener onItemLongClickListener;
  private final TrashPresenter presenter;

  public TrashListAdapter(Activity activity, TrashPresenter presenter) {
    super(activity, null, null, new ExpandStateListener() {
      @Override
      public void completeItem(int position, boolean checked) {
      }

      @Override
      public ShareItem getSectionHeader() {
        return null;
      }
    });
    this.presenter = presenter;
  }

  /**
   * Shows these rows; an empty ref stands for the load-more row.
   */
  public void setData(ArrayList<ItemRef> itemRefs) {
    ArrayList<ListItemWrapper> items = new ArrayList<>();
    for (ItemRef ref : itemRefs) {
      items.add(ref.type == 0 ? new ListItemWrapper(new LoadMoreSectionModel()) : ref.item);
    }
    setItems(items, Constants.SortType.USER_ORDER, true);
  }

  /** The check box of a trashed task only says that this can't be done in the trash. */
  @Override
  public void setItemChecked(int position, boolean checked) {
    new TrashEditBlockedToast().onEditBlocked(false);
    notifyItemChanged(position);
  }

  @Override
  public void onClick(View view) {
    int position = (Integer) view.getTag();
    if (onItemClickListener != null) {
      onItemClickListener.onItemClick(null, view, position, getItemId(position));
    }
  }

  /**
   * Selects the pressed task, then tells the listener; the load-more row is not selected.
   */
  @Override
  public boolean onLongClick(View view) {
    int position = (Integer) view.getTag();
    if (getItemModel(position) instanceof LoadMoreSectionModel) {
      return true;
    }
    if (!selectedItems.containsKey(position)) {
      toggleSelection(position);
    }
    notifyDataSetChanged();
    return onItemLongClickListener != null
        && onItemLongClickListener.onItemLongClick(null, view, position, getItemId(position));
  }
}
