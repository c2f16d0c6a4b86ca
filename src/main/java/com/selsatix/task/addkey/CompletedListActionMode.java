/*
 * Runs the contextual action bar for selecting completed tasks. Creating it puts the adapter into
 * selection mode and installs a custom view with a count title, a move button and a delete button.
 * Button clicks are ignored with a toast when nothing is selected; otherwise move gets the
 * selected keys and delete gets the whole map. Destroying it leaves selection mode, clears the
 * selection, finishes if still active and tells the listener.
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
import com.selsatix.task.resources.R;

import java.util.Set;
import java.util.TreeMap;

public final class CompletedListActionMode extends BaseActionModeCallback {
  public interface ActionListener extends BaseActionModeCallback.BaseActionListener {
    void onDeleteSelected(TreeMap<Integer, Long> selectedIds);
    void onMoveSelected(Set<Integer> selectedPos);
  }

  final ActionListener listener;
  private TextView titleView;

  ShareTaskListAdapter adapter;

  public CompletedListActionMode(AppCompatActivity activity, ShareTaskListAdapter adapter,
                                 ActionListener listener) {
    super(activity);

    this.listener = listener;
    this.adapter = adapter;
  }

  @Override
  public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
    // actionMode is stored before the listener runs.
    actionMode = mode;
    listener.onSelectionStarted();
    adapter.setSelectionMode(true);
    adapter.notifyDataSetChanged();

    View view = View.inflate(activity, R.layout.action_mode_view_completed_list, null);
    actionMode.setCustomView(view);

    // titleView must be set here before updateTitle can run in onPrepareActionMode.
    view = actionMode.getCustomView();
    titleView = (TextView) view.findViewById(R.id.title);
    view.findViewById(R.id.movelist).setOnClickListener(clickListener);
    view.findViewById(R.id.delete).setOnClickListener(clickListener);

    return true;
  }

  @Override
  public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // The count is refreshed on every prepare, before the base class does its own preparing.
    updateTitle();

    boolean result = super.onPrepareActionMode(mode, menu);

    return result;
  }

  @Override
  public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // The menu holds no items; the custom buttons handle clicks through clickListener.
    return false;
  }

  @Override
  public final void onDestroyActionMode(ActionMode mode) {
    super.onDestroyActionMode(mode);

    actionMode = null;
    // Selection mode is turned off and cleared before the full redraw below.
    adapter.setSelectionMode(false);
    adapter.clearSelection();
    if (isActive()) {
      finish();
    }
    adapter.notifyDataSetChanged();
    listener.onDestroyActionMode(mode);
  }

  @Override
  public final void updateTitle() {
    int checkCount = adapter.selectedItems.size();
    titleView.setText(String.valueOf(checkCount));
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The keys go to onMoveSelected as positions, and a TreeMap keeps them in ascending order.
      TreeMap<Integer, Long> selectedIds = adapter.selectedItems;
      if (selectedIds.size() == 0) {
        Toast.makeText(activity, R.string.no_task_selected_tst, Toast.LENGTH_SHORT).show();
        return;
      }

      int id = v.getId();
      if (id == R.id.movelist) {
        listener.onMoveSelected(selectedIds.keySet());
      } else if (id == R.id.delete) {
        listener.onDeleteSelected(selectedIds);
      }
    }
  };
}
