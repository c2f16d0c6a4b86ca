/*
 * Drives a multi-select contextual action bar over a TaskListAdapter, turning taps on the custom
 * view's buttons and on menu items into calls on a SelectionCallback. The adapter's selectedTasks
 * map, with item positions as keys and task ids as values, is the shared state: creating the mode
 * turns selection on, both click paths read the map, and destroying the mode turns selection off
 * and resets it. updateTitle needs onCreateActionMode to have run first because that is where
 * titleView is set, while the menu-item setters do nothing until then. The send item builds text
 * and image share models from the selected tasks and passes them to the share helper.
 */
package com.selsatix.task.addkey;

import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.send.ShareHelper;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.ShareModelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public final class BatchActionMode extends BaseActionModeCallback {

  private TextView titleView;
  private MenuItem mergeItem;
  private MenuItem assignItem;
  /**
   * Adapter whose selectedTasks map supplies every action's input; its keys are passed to
   * getItemId as positions and its values are merged as task ids.
   */
  TaskListAdapter selection;
  final BatchActionMode.SelectionCallback callback;

  /**
   * One listener serves the move, date and delete buttons of the custom title view. It refuses to
   * act on an empty selection and dispatches on the tapped view's id.
   */
  private View.OnClickListener actionClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      TreeMap<Integer, Long> selectedTasks = selection.selectedTasks;
      if (selectedTasks.size() == 0) {
        Toast.makeText(activity,
            R.string.no_task_selected_tst,
            Toast.LENGTH_SHORT).show();
        return;
      }

      int i = v.getId();
      if (i == R.id.movelist) {
        // Move and set-date receive only the positions, while deleteTasks receives the whole map
        // so it has both positions and ids.
        callback.moveToList(selectedTasks.keySet());
      } else if (i == R.id.setDate) {
        callback.setDate(selection.selectedTasks.keySet());
      } else if (i == R.id.delete) {
        callback.deleteTasks(selectedTasks);
      }
    }
  };

  public BatchActionMode(AppCompatActivity activity, TaskListAdapter selection,
      BatchActionMode.SelectionCallback callback) {
    super(activity);
    this.callback = callback;
    this.selection = selection;
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    this.actionMode = mode;
    // The callback is told the selection is cleared before the menu is inflated and the custom
    // view is installed.
    callback.onSelectionCleared();
    activity.getMenuInflater().inflate(R.menu.me_list_select_menu, menu);
    // References are kept so that setAssignEnabled, setMergeEnabled and hideMergeItem can change
    // these items later; they stay null until this runs, which is why those setters check for
    // null.
    assignItem = menu.findItem(R.id.assign);
    mergeItem = menu.findItem(R.id.merge);

    actionMode.setCustomView(View.inflate(activity,
        R.layout.action_mode_view_project_list, null));
    View view = actionMode.getCustomView();
    titleView = (TextView) view.findViewById(R.id.title);

    view.findViewById(R.id.movelist).setOnClickListener(actionClickListener);
    view.findViewById(R.id.setDate).setOnClickListener(actionClickListener);
    view.findViewById(R.id.delete).setOnClickListener(actionClickListener);
    // Selection is enabled only after the button listeners are wired, and onDestroyActionMode
    // reverses it.
    selection.setSelectionEnabled(true);
    return true;
  }

  @Override
  public void setAssignEnabled(boolean enable) {
    // Assign is enabled and shown, or disabled and hidden, as one step; merge only has its enabled
    // state changed here.
    if (assignItem != null) {
      assignItem.setEnabled(enable);
      assignItem.setVisible(enable);
    }
  }

  @Override
  public void setMergeEnabled(boolean enable) {
    if (mergeItem != null) {
      mergeItem.setEnabled(enable);
    }
  }

  @Override
  public void hideMergeItem() {
    if (mergeItem != null) {
      mergeItem.setVisible(false);
    }
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Background task that sleeps about 100 ms and then, back in onPostExecute, blanks the label
    // of the framework's action-mode close button. An interrupted sleep is ignored and the
    // blanking still runs.
    new AsyncTaskBase() {
      @Override
      public final Object doInBackground() {
        return waitBeforeClose();
      }

      private Void waitBeforeClose() {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          // Ignore
        }
        return null;
      }

      @Override
      public final void onPostExecute(Object o) {
        // Clear the label next to the system close button
        int closeButtonId = Resources.getSystem().getIdentifier(
            "action_mode_close_button", "id", "android");
        if (closeButtonId != 0) {
          View closeButton = activity.findViewById(closeButtonId);
          if (closeButton != null && closeButton instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) closeButton;

            View closeButtonTitle = linearLayout.getChildAt(1);
            if (closeButtonTitle != null && closeButtonTitle instanceof TextView) {
              ((TextView) closeButtonTitle).setText("");
            }
          }
        }
      }
    }.execute();

    //update title
    updateTitle();
    // The title is refreshed with the current count before the callback hears that selection has
    // started.
    callback.onSelectionStarted();

    return super.onPrepareActionMode(mode, menu);
  }

  @Override
  public void updateTitle() {
    // The title shows only the count as digits, so three selected tasks display "3".
    int selectedCount = selection.selectedTasks.size();
    titleView.setText(String.valueOf(selectedCount));
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // Same empty-selection guard as the buttons, returning true so the menu click is still treated
    // as handled.
    TreeMap<Integer, Long> selectedTasks = selection.selectedTasks;
    if (selectedTasks.size() == 0) {
      Toast.makeText(activity,
          R.string.no_task_selected_tst,
          Toast.LENGTH_SHORT).show();
      return true;
    }

    if (item.getItemId() == R.id.send) {
      AnalyticsHelper.getInstance().sendEvent("batch", "send");

      if (!selectedTasks.isEmpty()) {
        Set<Integer> checkedKeySet = selectedTasks.keySet();
        List<Task2> taskList = new ArrayList<>();
        TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
        // TreeMap keys iterate in ascending position order, so shared tasks follow list order.
        // Positions whose id resolves to no stored task are dropped, and if none resolve nothing
        // is shared.
        for (Integer itemPosition : checkedKeySet) {
          long limitTaskId = selection.getItemId(itemPosition.intValue());
          Task2 selectedTask = taskService.getTaskById(limitTaskId);
          if (selectedTask != null) {
            taskList.add(selectedTask);
          }
        }

        if (!taskList.isEmpty()) {
          // text model
          String todayText = ShareModelUtils.buildShareContent(taskList);
          String todayText2 = ShareModelUtils.buildSecondaryShareContent(taskList);
          TaskListShareByTextExtraModel textModel;

          // image model
          ProjectData project = callback.getProject();
          TaskListShareByImageExtraModel imageModel;
          // With a project, its name is the text title and its id goes into the image model.
          // Without one, the title is tasks_count formatted with the task total (for example 4)
          // and the image model gets a null project id.
          if (project != null) {
            String projectName = project.getProjectName();
            textModel = new TaskListShareByTextExtraModel(projectName, todayText, todayText2);
            imageModel = ShareModelUtils.buildImageModel(
                project.getProjectId(), taskList);
          } else {
            String projectName = SelsaTixApplicationBase.getInstance().getString(
                R.string.tasks_count, taskList.size());
            textModel = new TaskListShareByTextExtraModel(projectName, todayText,
                todayText2);
            imageModel = ShareModelUtils.buildImageModel(null,
                taskList);
          }

          ShareHelper taskSendManager = SelsaTixApplicationBase.getInstance().getTaskSendManager();
          taskSendManager.shareTaskListExtra(activity, true, textModel, imageModel);
        }
      }
    } else if (item.getItemId() == R.id.setPrioriy) {
      callback.setPriority(selectedTasks.keySet());
    } else if (item.getItemId() == R.id.assign) {
      callback.assignTasks(selectedTasks.keySet());
    } else if (item.getItemId() == R.id.merge) {
      // Merge uses the map values, which are task ids rather than positions, and builds the array
      // in ascending position order.
      Collection<Long> taskIds = selectedTasks.values();
      callback.mergeTasks(taskIds.toArray(new Long[taskIds.size()]));
    } else if (item.getItemId() == R.id.set_tags) {
      callback.setTags(selectedTasks.keySet());

      AnalyticsHelper.getInstance().sendEvent("batch", "tag");
    } else if (item.getItemId() == R.id.duplicate) {
      // The duplicate item is routed to moveTasks, and the analytics event is sent after the
      // callback returns.
      callback.moveTasks(selectedTasks.keySet());
      AnalyticsHelper.getInstance().sendEvent("batch", "duplicate");
    }
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    // The base teardown runs first. The mode reference is then cleared, the adapter's selection is
    // disabled and reset, finish runs only if the base still reports the mode active, and the
    // callback is told last.
    super.onDestroyActionMode(mode);
    this.actionMode = null;
    selection.setSelectionEnabled(false);
    selection.reset();
    if (isActive()) {
      finish();
    }
    callback.onDestroyActionMode(mode);
  }

  /**
   * Contract used by this mode. Every Set<Integer> argument holds adapter positions, not task ids.
   */
  public interface SelectionCallback extends BaseActionModeCallback.BaseActionListener {
    ProjectData getProject();

    void moveTasks(Set<Integer> selectedTasks);

    void assignTasks(Set<Integer> keySet);

    void moveToList(Set<Integer> selectedTasks);

    void setDate(Set<Integer> keySet);

    void setPriority(Set<Integer> keySet);

    void deleteTasks(TreeMap<Integer, Long> selectedTasks);

    void mergeTasks(Long[] taskList);

    void setTags(Set<Integer> keySet);
  }
}
