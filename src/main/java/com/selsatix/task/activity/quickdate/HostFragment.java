package com.selsatix.task.activity.quickdate;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.addkey.AddTaskButtonController;
import com.selsatix.task.addkey.PriorityUpdateTask;
import com.selsatix.task.addkey.SwipeActionCallback;
import com.selsatix.task.addkey.TaskListPanel;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.controller.DueRule;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.taskchange.TaskDateDiff;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.dialog.VoiceInputDialogFragment;
import com.selsatix.task.duedate.AddMultiTaskHelper;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.listener.QuickDateCallback;
import com.selsatix.task.model.QuickDateDeltaValue;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.selection.TagParser;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.toolbar.QuickAddToolbar;
import com.selsatix.task.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The task list of the main screen. It shows the open tasks of one list through a
 * {@link TaskListPanel}, and adds tasks to that list from the add button through the quick-add
 * bar. A list that is not a project of the current user (a smart list, a tag) shows the Inbox.
 */
public class HostFragment extends BaseListFragment implements TaskListPanel.Callback,
    DueRule.Callback, QuickDateCallback {

  private static final String ARG_SCOPE = "extra_scope";

  private SelsaTixApplicationBase application;
  private TaskService taskService;
  private ProjectService projectService;
  /** The list shown, always a project of the current user. */
  private ViewKey scope;
  private TaskListPanel panel;
  private AddTaskButtonController addTaskButtonController;
  private QuickAddToolbar quickAddToolbar;
  private Toolbar quickAddBar;
  private EditText quickAddInput;
  private AddMultiTaskHelper addMultiTaskHelper;
  /** Set while the input's text is changed from here, so the watcher leaves that change alone. */
  private boolean settingText = false;

  public static HostFragment newInstance(ViewKey scope) {
    HostFragment fragment = new HostFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_SCOPE, scope);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    application = SelsaTixApplicationBase.getInstance();
    taskService = application.getTaskService();
    projectService = application.getProjectService();
    ViewKey key = getArguments() != null ? (ViewKey) getArguments().getParcelable(ARG_SCOPE) : null;
    scope = ViewKey.of(resolveProject(key).projectId);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.task_list_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    panel = new TaskListPanel((CommonActivity) getActivity(), this, view, this, false);

    addTaskButtonController = new AddTaskButtonController(this);
    // Every tap on the add button ends a batch selection first.
    addTaskButtonController.dismissListener = new AddTaskButtonController.DismissListener() {
      @Override
      public void onDismiss() {
        panel.refreshSelectionState();
      }
    };
    // A held press asks for voice input; without it the reason is shown.
    addTaskButtonController.voiceDialogListener =
        new VoiceInputDialogFragment.VoiceInputDialogListener() {
          @Override
          public boolean isShowing() {
            return false;
          }

          @Override
          public void onVoiceInputFailed(String message) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
          }
        };
    // Mode 1 adds through the quick-add bar.
    addTaskButtonController.setModeAnimated(1, false);

    quickAddBar = (Toolbar) view.findViewById(R.id.quick_add_toolbar);
    quickAddToolbar = new QuickAddToolbar(quickAddBar);
    quickAddInput = (EditText) quickAddBar.findViewById(R.id.quick_add_title);
    quickAddToolbar.setBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideQuickAdd();
      }
    });
    quickAddToolbar.setGotoDetailClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The typed task is added and opened at once.
        Task2 task = addTask(quickAddInput.getText().toString());
        setInputText("");
        if (task != null) {
          hideQuickAdd();
          onItemClicked(task);
        }
      }
    });
    quickAddInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
          submitInput();
          return true;
        }
        return false;
      }
    });
    addMultiTaskHelper = new AddMultiTaskHelper((CommonActivity) getActivity(),
        new AddMultiTaskHelper.Callback() {
          @Override
          public void onEnter() {
            setInputText("");
          }

          @Override
          public void onConfirm(List<? extends CharSequence> tasks) {
            if (tasks == null) {
              return;
            }
            for (CharSequence title : tasks) {
              // The quota is checked for each task, so a paste stops at the limit.
              if (addTask(title.toString()) == null) {
                break;
              }
            }
          }

          @Override
          public void onCancel(String textInput) {
            setInputText(textInput == null ? "" : textInput);
          }
        });
    quickAddInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (settingText || count == 0) {
          return;
        }
        CharSequence inserted = s.subSequence(start, start + count);
        if (TextUtils.indexOf(inserted, '\n') < 0) {
          return;
        }
        if (TextUtils.equals(inserted, "\n")) {
          // The enter key of a multi-line input: the line typed so far is added.
          final String text = TextUtils.concat(s.subSequence(0, start),
              s.subSequence(start + count, s.length())).toString();
          quickAddInput.post(new Runnable() {
            @Override
            public void run() {
              setInputText(text);
              submitInput();
            }
          });
          return;
        }
        // Pasted lines: the text typed before them becomes the first task.
        addMultiTaskHelper.setFirstTask(TextUtils.concat(s.subSequence(0, start),
            s.subSequence(start + count, s.length())).toString().trim());
        addMultiTaskHelper.onTextChanged(s, start, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Edits made in another screen show when the list comes back.
    loadTasks();
  }

  /**
   * The list that new tasks go to, as the quota check reads it.
   */
  public ViewKey getCurrentProject() {
    return scope;
  }

  /**
   * Shows another list.
   */
  public void setScope(ViewKey key) {
    scope = ViewKey.of(resolveProject(key).projectId);
    if (panel != null) {
      panel.refreshSelectionState();
      loadTasks();
    }
  }

  /**
   * Reloads the list. With resetSelection a batch selection is ended first, since its positions
   * may no longer match the rows.
   */
  public void refreshList(boolean resetSelection) {
    if (panel == null) {
      return;
    }
    if (resetSelection) {
      panel.refreshSelectionState();
    }
    loadTasks();
  }

  /**
   * Called by the add button on a tap that passed the quota check: opens the quick-add bar.
   */
  public void onAddTaskClick(int mode) {
    showQuickAdd();
  }

  private void showQuickAdd() {
    quickAddBar.setVisibility(View.VISIBLE);
    quickAddInput.requestFocus();
    InputMethodManager imm =
        (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    ActivityUtils.showSoftInput(quickAddInput, imm);
  }

  private void hideQuickAdd() {
    if (quickAddBar.getVisibility() != View.VISIBLE) {
      return;
    }
    InputMethodManager imm =
        (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(quickAddInput.getWindowToken(), 0);
    setInputText("");
    quickAddBar.setVisibility(View.GONE);
  }

  private boolean isQuickAddShowing() {
    return quickAddBar != null && quickAddBar.getVisibility() == View.VISIBLE;
  }

  private void setInputText(String text) {
    settingText = true;
    quickAddInput.setText(text);
    quickAddInput.setSelection(quickAddInput.length());
    settingText = false;
  }

  /**
   * Adds the typed task; the bar stays open for the next one.
   */
  private void submitInput() {
    if (addTask(quickAddInput.getText().toString()) != null) {
      setInputText("");
    }
  }

  /**
   * Adds a task with this title to the shown list, with the #tags of the title. Returns null when
   * the title is blank or the free user's task limit is reached (the limit dialog shows then).
   */
  private Task2 addTask(String title) {
    title = title.trim();
    if (title.isEmpty()) {
      return null;
    }
    if (new QuotaLimitManager(requireActivity()).canAddTaskInView(scope, true)) {
      return null;
    }
    Project project = resolveProject(scope);
    Task2 task = new Task2();
    task.setUserId(application.getCurrentUserId());
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    task.setContent("");
    task.setKind(Constants.TaskKind.TEXT);
    task.setPriority(0);
    task.setSortOrder(taskService.getNewTaskSortOrderInProject(project.projectId));
    Set<String> tags = TagParser.extractTags(title);
    if (!tags.isEmpty()) {
      task.setTags(tags);
    }
    taskService.createTask(task);
    application.setNeedSync(true);
    application.tryToSendBroadcast();
    loadTasks();
    return task;
  }

  /**
   * The project of the key, or the Inbox when the key is no project of the current user.
   */
  private Project resolveProject(ViewKey key) {
    Project project = null;
    if (key != null) {
      project = projectService.getProjectById(key.viewId, false);
    }
    String userId = application.getCurrentUserId();
    if (project == null || !TextUtils.equals(project.userId, userId)) {
      project = projectService.getDefaultProject(userId);
    }
    return project;
  }

  private void loadTasks() {
    Project project = resolveProject(scope);
    requireActivity().setTitle(project.getDisplayName());
    ArrayList<ListItemWrapper> items = new ArrayList<>();
    ListItemWrapper.wrapItems(taskService.getProjectItems(project.projectId), items);
    panel.loadItems(items, project.getSortType());
  }

  @Override
  public boolean onBackPressed() {
    if (isQuickAddShowing()) {
      hideQuickAdd();
      return true;
    }
    return false;
  }

  /**
   * The priority picker that the list opened for its selected or swiped tasks.
   */
  @Override
  public void onPrioritySelected(int priority) {
    new PriorityUpdateTask(panel, priority).run();
  }

  // QuickDateCallback: the date dialog that the list opened for its selected or swiped tasks

  @Override
  public void setDateDiff(TaskDateDiff dateDiff) {
    List<Task2> tasks = panel.getSelectedTasks();
    RepeatEditHelper.INSTANCE.resolveListScopeWithDueSet(tasks, dateDiff,
        new SwipeActionCallback(panel, tasks, dateDiff));
  }

  @Override
  public void setDeltaValue(QuickDateDeltaValue deltaValue) {
    List<Task2> tasks = panel.getSelectedTasks();
    RepeatEditHelper.INSTANCE.resolveListScope(tasks,
        new com.selsatix.task.addkey.QuickDateCallback(panel, tasks, deltaValue));
  }

  @Override
  public void onSkip() {
    final List<Task2> tasks = panel.getSelectedTasks();
    RepeatEditHelper.INSTANCE.resolveListScope(tasks, new RepeatEditHelper.Callback() {
      @Override
      public void onScopeChosen(RepeatEditScope scope) {
        if (scope != RepeatEditScope.CANCEL) {
          TaskEditor.INSTANCE.skipRepeatRecurrence(tasks, scope);
        }
        loadTasks();
      }

      @Override
      public Activity getActivity() {
        return requireActivity();
      }
    });
  }

  /**
   * Clears the dates of the tasks (the panel's deleteTasks clears due data).
   */
  @Override
  public void onClear() {
    panel.deleteTasks(panel.getSelectedTasks());
  }

  // TaskListPanel.Callback

  @Override
  public void onDataChanged() {
    loadTasks();
  }

  @Override
  public void onSelectionFinished() {
    loadTasks();
  }

  /**
   * A touch on the list, or the start of a batch selection, closes the quick-add bar.
   */
  @Override
  public void onRefresh() {
    hideQuickAdd();
  }

  @Override
  public void onItemClicked(Task2 task) {
    if (task == null) {
      return;
    }
    IntentParams item = new IntentParams(Intent.ACTION_VIEW, task.getId(), scope);
    ((MeTaskActivity) requireActivity()).openTask(item);
  }

  @Override
  public void onSelectionModeChanged() {
    loadTasks();
  }

  @Override
  public void onPanelUpdated() {
    loadTasks();
  }
}
