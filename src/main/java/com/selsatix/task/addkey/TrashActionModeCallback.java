/*
 * Runs the contextual action mode for the trash list. Creating the mode switches the adapter into
 * selection mode and installs a custom title view. The view then shows the count of selected items
 * and is refreshed on each prepare. Menu clicks hand the adapter's selection to the listener,
 * either for restore or permanent delete. Destroying the mode resets the adapter's selection, ends
 * the mode if it is still active, and informs the listener.
 */
package com.selsatix.task.addkey;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.res.R;

import java.util.Set;
import java.util.TreeMap;

public final class TrashActionModeCallback extends BaseActionModeCallback
{
  private ShareTaskListAdapter adapter;
  private final TrashActionListener listener;
  private TextView titleView;

  public TrashActionModeCallback(AppCompatActivity activity, ShareTaskListAdapter adapter, TrashActionListener listener)
  {
    super(activity);
    this.listener = listener;
    this.adapter = adapter;
  }

  @Override
  public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
  {
    // The selection maps adapter positions to values. Restore receives only the positions, while
    // delete-forever receives the whole map.
    TreeMap<Integer, Long> selectedItems = this.adapter.selectedItems;
    if (selectedItems.size() == 0)
    {
      Toast.makeText(this.activity, R.string.no_task_selected_tst, Toast.LENGTH_SHORT).show();
      return true;
    }
    int itemId = item.getItemId();
    if (itemId == R.id.trash_restore)
      this.listener.restoreTasks(selectedItems.keySet());
    else if (itemId == R.id.trash_delete_forever)
      this.listener.deleteTasksForever(selectedItems);
    return true;
  }

  @Override
  public final boolean onCreateActionMode(ActionMode mode, Menu menu)
  {
    // Keeping the mode here lets isActive and finish in the base class act on it.
    this.actionMode = mode;
    this.listener.onSelectionCleared();
    this.adapter.setSelectionMode(true);
    this.adapter.notifyDataSetChanged();
    this.activity.getMenuInflater().inflate(R.menu.trash_list_options, menu);
    this.actionMode.setCustomView(View.inflate(this.activity, R.layout.action_mode_custom_view, null));
    // updateTitle depends on this view, so it can run only after the mode has been created.
    this.titleView = ((TextView)this.actionMode.getCustomView().findViewById(R.id.title));
    return true;
  }

  @Override
  public final void onDestroyActionMode(ActionMode mode)
  {
    super.onDestroyActionMode(mode);
    this.actionMode = null;
    this.adapter.setSelectionMode(false);
    this.adapter.clearSelection();
    // Calls finish only if the base class still sees an active mode, after actionMode has been
    // cleared above.
    if (isActive())
      finish();
    this.adapter.notifyDataSetChanged();
    this.listener.onDestroyActionMode(mode);
  }

  @Override
  public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
  {
    updateTitle();
    return super.onPrepareActionMode(mode, menu);
  }

  @Override
  public final void updateTitle()
  {
    this.titleView.setText(String.valueOf(this.adapter.selectedItems.size()));
  }

  public static abstract interface TrashActionListener extends BaseActionModeCallback.BaseActionListener
  {
    public abstract void deleteTasksForever(TreeMap<Integer, Long> selectedItems);

    public abstract void restoreTasks(Set<Integer> positions);
  }
}
