package com.selsatix.task.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.duedate.TaskSearchHelper;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Searches the tasks of the current user for the pomodoro: the typed text is searched as the
 * task search does, the matching tasks are listed as in the task picker, and a tapped task goes
 * to the callback and closes the dialog.
 */
public final class PomoTaskSearchDialog {

  public final GTasksDialog dialog;
  public Callback callback;
  final EditText searchEdit;
  private final PomoTaskAdapter adapter;
  private final TaskSearchHelper searchHelper = new TaskSearchHelper();

  public interface Callback {
    void onTaskSelected(long taskId);
  }

  public PomoTaskSearchDialog(Context context) {
    dialog = new GTasksDialog(context);
    dialog.setTitle(R.string.search);
    dialog.setViewResId(R.layout.pomo_task_search_layout);
    searchEdit = (EditText) dialog.findViewById(R.id.search_edit);
    RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
    adapter = new PomoTaskAdapter(context, new PomoTaskAdapter.OnTaskClickListener() {
      @Override
      public void onTaskClick(long taskId) {
        if (callback != null) {
          callback.onTaskSelected(taskId);
        }
        dialog.dismiss();
      }
    });
    recyclerView.setAdapter(adapter);
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        search(s.toString().trim());
      }
    });
    dialog.setPositiveButton(R.string.btn_cancel, null);
  }

  /** Only tasks are listed; an empty text lists nothing. */
  void search(String text) {
    ArrayList<ListItemWrapper> items = new ArrayList<>();
    if (!text.isEmpty()) {
      for (ListItemWrapper item
          : searchHelper.search(text, Collections.<String>emptySet()).getItems()) {
        if (item.model instanceof TaskAdapterModel) {
          items.add(item);
        }
      }
    }
    adapter.setItems(items);
  }

  /** Puts the cursor in the search box with the keyboard up once the dialog shows. */
  public static final class ShowListener implements DialogInterface.OnShowListener {
    private final PomoTaskSearchDialog searchDialog;

    public ShowListener(PomoTaskSearchDialog searchDialog) {
      this.searchDialog = searchDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
      searchDialog.searchEdit.requestFocus();
      DensityUtils.showSoftInput(searchDialog.searchEdit);
    }
  }
}
