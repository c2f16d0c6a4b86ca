/*
 * Edits the title and content of one task in a detail pane and writes them back through the task
 * service when the pane pauses, stops being visible, hides, or moves to another task. loadTask
 * sets the task and taskId together, and refreshView fills the two fields from whatever task is
 * held. Date changes arrive through the listener built in onCreate or through onTaskOpened, and
 * each one is stored at once. storeTask is the single write path: it updates the task, marks the
 * app for sync, sends the broadcast, and refreshes the list of a MeTaskActivity host.
 */
package com.selsatix.task.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.quickdate.DetailHostFragment;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.resource.R;
import com.selsatix.task.service.TaskService;

import java.util.Date;

/**
 * The task of the tablet's detail pane: its title and content for editing, saved when the pane
 * hides or shows another task. The empty instance holds no task until showDetail.
 */
public class TaskViewFragment extends DetailHostFragment {

  /**
   * Same key as the intent extra TaskActivity reads, so one IntentParams serves both screens.
   */
  private static final String ARG_ITEM = "extra_task_context";

  private TaskService taskService;
  private Task2 task;
  private EditText titleView;
  private EditText contentView;
  /** Set while the pane is hidden; a hidden detail takes no changes. */
  private boolean hidden;
  /**
   * Built in onCreateView, so it stays null until the view exists.
   */
  MenuController menuController;

  public static TaskViewFragment newInstance(IntentParams item) {
    TaskViewFragment fragment = new TaskViewFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_ITEM, item);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Without arguments, onCreateView loads no task, and refreshView leaves both fields empty and
   * disabled.
   */
  public static TaskViewFragment createEmpty() {
    return new TaskViewFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    listener = new Listener() {
      @Override
      public void onItemChanged(long taskId, long sourceId) {
        // Reloads the task by id and refills the fields from the stored task, so text typed but
        // not yet saved is replaced.
        loadTask(taskId);
        refreshView();
      }

      @Override
      public void onLabelChanged(long taskId, String reminder) {
        // Applies only when the id matches the task shown.
        if (task != null && task.getId() == taskId) {
          task.setReminder(reminder);
          storeTask();
        }
      }

      @Override
      public void onCustomDateChanged(long dueDate, Constants.TaskKind kind, String extraReminder) {
        // Applies to whichever task is shown; the callback passes no id.
        if (task != null) {
          task.setDueDate(new Date(dueDate));
          task.setKind(kind);
          task.setReminder(extraReminder);
          storeTask();
        }
      }

      @Override
      public void onTaskChanged(long dueDate, DueData changed) {
        if (task != null && changed != null) {
          applyDueData(changed);
          storeTask();
        }
      }
    };
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.task_view_fragment, container, false);
    titleView = (EditText) view.findViewById(R.id.task_title);
    contentView = (EditText) view.findViewById(R.id.task_content);
    menuController = new MenuController((Toolbar) view.findViewById(R.id.toolbar));
    IntentParams item = getArguments() != null
        ? (IntentParams) getArguments().getParcelable(ARG_ITEM) : null;
    if (item != null) {
      // Sets the host's ids before loading; loadTask may still reset taskId to -1 when no task is
      // found.
      taskId = item.entityId.getHabitId();
      sourceId = item.sourceId;
      loadTask(taskId);
    }
    refreshView();
    return view;
  }

  public long getTaskId() {
    return taskId;
  }

  /**
   * Shows the item's task, after saving the one shown.
   */
  public void showDetail(IntentParams item) {
    // Must run before loadTask replaces the field, or the old task's edits would be lost.
    saveChanges();
    sourceId = item.sourceId;
    loadTask(item.entityId.getHabitId());
    hidden = false;
  }

  /**
   * Saves and lets go of the task shown.
   */
  public void hideDetail() {
    saveChanges();
    // The task is cleared before refreshView, so the fields come out empty and disabled.
    task = null;
    reset();
    refreshView();
  }

  /**
   * Editing in progress takes the back key: the edit is saved and ends, the pane stays.
   */
  public boolean hasUnsavedChanges() {
    View focused = getView() != null ? getView().findFocus() : null;
    // Only focus inside an EditText counts as editing; returning true tells the caller that the
    // back key was used.
    if (focused instanceof EditText) {
      saveChanges();
      focused.clearFocus();
      hideKeyboard(focused);
      return true;
    }
    return false;
  }

  public void refreshTask() {
    loadTask(taskId);
    refreshView();
  }

  public void refreshView() {
    // Skips calls made before onCreateView has found the fields.
    if (titleView == null) {
      return;
    }
    titleView.setText(task != null ? task.getTitle() : "");
    contentView.setText(task != null ? task.getContent() : "");
    // Fields are editable only for a loaded task that is not read-only.
    boolean editable = task != null && !ReminderUtils.isReadOnly(task);
    titleView.setEnabled(editable);
    contentView.setEnabled(editable);
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public void setVisibility(int visibility) {
    if (getView() != null) {
      getView().setVisibility(visibility);
    }
  }

  public void onPaneHidden() {
    saveChanges();
    if (getView() != null) {
      hideKeyboard(getView());
    }
  }

  /**
   * The dates chosen for the opened task.
   */
  public void onTaskOpened(DueDataSetModel model) {
    // A hidden pane, a missing task or a read-only task takes no new dates.
    if (task == null || isLocked()) {
      return;
    }
    applyDueData(model.getDueData());
    // applyDueData covers only the start, due and all-day values, so the repeat rule is set here.
    task.setRepeatFlag(model.repeatFlag);
    storeTask();
  }

  @Override
  public boolean isLocked() {
    return hidden || task == null || ReminderUtils.isReadOnly(task);
  }

  @Override
  public void onVisibilityChanged(int visibility) {
    if (visibility != View.VISIBLE) {
      saveChanges();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    saveChanges();
  }

  private void loadTask(long id) {
    taskId = id;
    // Ids of zero or below skip the lookup; for example, loadTask(0) leaves task null and taskId
    // at -1.
    task = id > 0 ? taskService.getTaskById(id) : null;
    if (task == null) {
      taskId = -1L;
    }
  }

  private void applyDueData(DueData dueData) {
    task.setStartDate(dueData.getStartDate());
    task.setDueDate(dueData.getDueDate());
    task.setIsAllDay(dueData.isAllDay());
  }

  /**
   * Writes the fields back when they changed.
   */
  private void saveChanges() {
    // Also returns before the view exists, when titleView is still null.
    if (task == null || titleView == null || ReminderUtils.isReadOnly(task)) {
      return;
    }
    String title = titleView.getText().toString();
    String content = contentView.getText().toString();
    // A null title or content compares as empty text, so an empty field over a null value counts
    // as unchanged and nothing is written.
    if (TextUtils.equals(title, nullToEmpty(task.getTitle()))
        && TextUtils.equals(content, nullToEmpty(task.getContent()))) {
      return;
    }
    task.setTitle(title);
    task.setContent(content);
    storeTask();
  }

  private void storeTask() {
    taskService.updateTask(task);
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    application.setNeedSync(true);
    application.tryToSendBroadcast();
    // Only a MeTaskActivity host has its task list refreshed.
    if (getActivity() instanceof MeTaskActivity) {
      ((MeTaskActivity) getActivity()).refreshTaskList(false);
    }
  }

  private void hideKeyboard(View view) {
    InputMethodManager imm =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // A flag of 0 hides the keyboard with no extra conditions.
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  private static String nullToEmpty(String text) {
    return text == null ? "" : text;
  }

  /**
   * The menu of the detail's toolbar; the menu key opens it.
   */
  static final class MenuController {
    private final Toolbar toolbar;

    MenuController(Toolbar toolbar) {
      this.toolbar = toolbar;
    }

    void showMenu() {
      toolbar.showOverflowMenu();
    }
  }
}
