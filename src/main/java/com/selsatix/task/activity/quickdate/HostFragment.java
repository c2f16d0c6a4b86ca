package com.selsatix.task.activity.quickdate;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import androidx.core.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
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
import com.selsatix.task.activity.TagEditActivity;
import com.selsatix.task.addkey.AddTaskButtonController;
import com.selsatix.task.addkey.PriorityUpdateTask;
import com.selsatix.task.addkey.SearchHistoryView;
import com.selsatix.task.addkey.SwipeActionCallback;
import com.selsatix.task.addkey.TaskListPanel;
import com.selsatix.task.adapter.group.TaskListTipsManager;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.controller.DueRule;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.ReminderRecord2;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.AllProjectsSource;
import com.selsatix.task.data.view.AssignedToMeListModel;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ProjectGroupView;
import com.selsatix.task.data.view.ProjectTasksListModel;
import com.selsatix.task.data.view.SearchResultsSource;
import com.selsatix.task.data.view.ProjectView;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.addkey.TaskShareController;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.send.ShareHelper;
import com.selsatix.task.utils.ShareModelUtils;
import com.selsatix.task.data.view.TaskFilterItem;
import com.selsatix.task.data.view.TodayListModel;
import com.selsatix.task.data.view.TomorrowListModel;
import com.selsatix.task.data.view.WeekProject;
import com.selsatix.task.data.taskchange.TaskDateDiff;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.dialog.VoiceInputDialogFragment;
import com.selsatix.task.duedate.AddMultiTaskHelper;
import com.selsatix.task.duedate.TaskSearchHelper;
import com.selsatix.task.duedate.ProjectPickerFragment;
import com.selsatix.task.filter.FilterDefaultCalculator;
import com.selsatix.task.filter.data.model.FilterSids;
import com.selsatix.task.filter.tests.FilterTaskDefault;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.listener.QuickDateCallback;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.QuickDateDeltaValue;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.selection.TagParser;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.SearchHistoryService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.service.TitleTaskCreator;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.sync.SharedListChecker;
import com.selsatix.task.toolbar.QuickAddToolbar;
import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.view.SearchLayoutView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The task list of the main screen. It shows the open tasks of one list through a
 * {@link TaskListPanel}: a project, a smart list (All, Today, Tomorrow, Next 7 days, Assigned to
 * me), a tag, a custom filter or a folder's all tasks, each through its list model. The add button
 * adds tasks through the quick-add bar to the list's project: the project itself, a filter's
 * default project, a folder's first list, else the Inbox. A key that names none of these shows the
 * Inbox.
 */
public class HostFragment extends BaseListFragment implements TaskListPanel.Callback,
    DueRule.Callback, ProjectPickerFragment.SelectionCallback, QuickDateCallback {

  private static final String ARG_SCOPE = "extra_scope";
  private static final int REQUEST_EDIT_TAG = 31;

  private SelsaTixApplicationBase application;
  private TaskService taskService;
  private ProjectService projectService;
  /** The list shown: a smart list, tag, filter or folder key, else a project of the current user. */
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
    scope = resolveScope(key);
    // The options menu offers search and the list's sort types.
    setHasOptionsMenu(true);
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
    checkSharedList();
  }

  /**
   * A shared list that comes into view takes in its members' changes (SharedListChecker); its
   * rows are loaded again when some came.
   */
  private void checkSharedList() {
    if (panel.shareItem instanceof ProjectView
        && ((ProjectView) panel.shareItem).project.isMultiUser()) {
      SharedListChecker.getInstance().checkSharedList(((ProjectView) panel.shareItem).project.sid,
          sid -> {
            if (isAdded()) {
              loadTasks();
            }
          });
    }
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
    scope = resolveScope(key);
    if (panel != null) {
      panel.refreshSelectionState();
      loadTasks();
      checkSharedList();
      requireActivity().invalidateOptionsMenu();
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
   * Adds a task with this title to the shown list, with the #tags of the title and those of the
   * shown tag or filter, a filter's date and priority, and the day of Today, Tomorrow or Next 7
   * days. Returns null when the title is blank or the free user's task limit is reached (the limit
   * dialog shows then).
   */
  private Task2 addTask(String title) {
    title = title.trim();
    if (title.isEmpty()) {
      return null;
    }
    if (new QuotaLimitManager(requireActivity()).canAddTaskInView(scope, true)) {
      return null;
    }
    FilterSids sids = new FilterSids();
    Filter2 filter = scope.tag == null && SpecialListIds.isFilterId(scope.viewId)
        ? new FilterService().getFilterById(scope.sortKey) : null;
    sids.setCustomFilterSid(filter != null ? filter.sid : null);
    String tags = scope.tag != null ? scope.getTagLabel() : taskService.getFilterTagsText(sids);
    Task2 task = TitleTaskCreator.create(resolveProject(scope), (tags + " " + title).trim());
    FilterTaskDefault defaults = taskService.getFilterDefault(sids);
    if (SpecialListIds.isTodayId(scope.viewId) || SpecialListIds.isTomorrowId(scope.viewId)
        || SpecialListIds.isWeekId(scope.viewId)) {
      // The day the list shows, as a filter's today, tomorrow or coming-days rule gives it.
      defaults = new FilterTaskDefault();
      defaults.setDate(SpecialListIds.isTomorrowId(scope.viewId)
          ? DateUtils.getTomorrowStart() : DateUtils.getTodayStart());
    }
    if (defaults != null) {
      task.setStartDate(defaults.getDate());
      task.setIsAllDay(defaults.getDate() != null);
      if (defaults.getPriority() != null) {
        task.setPriority(defaults.getPriority());
      }
      taskService.updateTask(task);
    }
    loadTasks();
    return task;
  }

  /**
   * The key itself when it names a list of its own (a smart list, a tag, a filter, a folder),
   * otherwise the key of its project or of the Inbox.
   */
  private ViewKey resolveScope(ViewKey key) {
    if (key != null && (key.tag != null || SpecialListIds.isFilterId(key.viewId)
        || SpecialListIds.isGroupListId(key.viewId) || SpecialListIds.isAllId(key.viewId)
        || SpecialListIds.isTodayId(key.viewId) || SpecialListIds.isTomorrowId(key.viewId)
        || SpecialListIds.isWeekId(key.viewId) || SpecialListIds.isAssignedListId(key.viewId))) {
      return key;
    }
    return ViewKey.of(resolveProject(key).projectId);
  }

  /**
   * The project new tasks of the key's list go to, as the quota check maps it: a filter's default
   * project, a folder's first list, the project of the key; the Inbox for any other list and when
   * that is no project of the current user.
   */
  private Project resolveProject(ViewKey key) {
    Project project = null;
    if (key != null && key.tag == null && SpecialListIds.isFilterId(key.viewId)) {
      Filter2 filter = new FilterService().getFilterById(key.sortKey);
      if (filter != null) {
        project = FilterDefaultCalculator.calculateDefault(filter).getProject();
      }
    } else if (key != null && key.tag == null && SpecialListIds.isGroupListId(key.viewId)) {
      project = projectService.getProjectById(key.groupId, false);
    } else if (key != null && key.tag == null) {
      project = projectService.getProjectById(key.viewId, false);
    }
    String userId = application.getCurrentUserId();
    if (project == null || !TextUtils.equals(project.userId, userId)) {
      project = projectService.getDefaultProject(userId);
    }
    return project;
  }

  /**
   * The model of the key's list over its open tasks; a filter or folder that no longer exists,
   * and any key that is no such list, shows its project's list (or the Inbox's).
   */
  private ShareItem loadModel(ViewKey key) {
    String userId = application.getAccountManager().getCurrentUser().title;
    String assignee = application.getAccountManager().getCurrentUser().getUserId();
    long viewId = key.viewId;
    if (key.tag != null) {
      return new ProjectTasksListModel(key.tag, new HashSet<Long>());
    } else if (SpecialListIds.isAllId(viewId)) {
      return new AllProjectsSource(withEvents(taskService.getTaskModels(userId, assignee), 0, 90));
    } else if (SpecialListIds.isTodayId(viewId)) {
      return new TodayListModel(withEvents(taskService.getAgendaItems(userId, assignee), 0, 1));
    } else if (SpecialListIds.isTomorrowId(viewId)) {
      return new TomorrowListModel(withEvents(taskService.getWeekItems(userId, assignee), 1, 2));
    } else if (SpecialListIds.isWeekId(viewId)) {
      return new WeekProject(withEvents(taskService.getMonthItems(userId, assignee), 0, 7));
    } else if (SpecialListIds.isAssignedListId(viewId)) {
      return new AssignedToMeListModel(
          new ArrayList<IListItemModel>(taskService.getAssignedTasks(userId, assignee)));
    } else if (SpecialListIds.isFilterId(viewId)) {
      Filter2 filter = new FilterService().getFilterById(key.sortKey);
      if (filter != null) {
        // The rule is read into the filter's lists, which the query and the model go by.
        SmartListFilters.parseRules(filter);
        return new TaskFilterItem(
            new ArrayList<IListItemModel>(taskService.getFilterTasks(filter)), filter);
      }
    } else if (SpecialListIds.isGroupListId(viewId)) {
      ProjectGroup2 group = new TaskService2().getTaskBySid(userId, key.label);
      if (group != null) {
        List<Project> projects = projectService.getProjectsByGroupSid(group.sid, userId);
        long[] projectIds = new long[projects.size()];
        for (int i = 0; i < projects.size(); i++) {
          projectIds[i] = projects.get(i).projectId;
        }
        List<IListItemModel> items = new ArrayList<>();
        if (projectIds.length > 0) {
          items.addAll(taskService.getTasksByIds(projectIds));
        }
        return new ProjectGroupView(projects, items, group, key.groupId);
      }
    }
    Project project = resolveProject(key);
    return new ProjectView(project,
        new ArrayList<IListItemModel>(taskService.getProjectItems(project.projectId)));
  }

  /**
   * The tasks and, while the calendar list is turned on, the calendar events of the days from
   * startDay to endDay (0 is today).
   */
  private ArrayList<IListItemModel> withEvents(List<? extends IListItemModel> tasks, int startDay,
      int endDay) {
    ArrayList<IListItemModel> items = new ArrayList<IListItemModel>(tasks);
    if (PreferencesHelper.getInstance().isCalendarListTabEnabled()) {
      for (CalendarEvent event
          : application.getCalendarEventService().getCalendarEvents(startDay, endDay)) {
        items.add(new CalendarEventAdapterModel(event));
      }
    }
    return items;
  }

  private void loadTasks() {
    // The list's model puts its rows in sections by its sort type, and the tips go on top.
    ShareItem view = loadModel(scope);
    requireActivity().setTitle(view.getTitle());
    ArrayList<ListItemWrapper> items = view.getItems();
    TaskListTipsManager.insertTips(requireActivity(), items,
        view instanceof ProjectView ? ((ProjectView) view).project : null);
    // The panel's adapter folds the sections kept folded for this list. A filter saved without a
    // sort type is grouped by date, as its model does then.
    panel.shareItem = view;
    panel.loadItems(items,
        view.getSortType() != null ? view.getSortType() : Constants.SortType.DUE_DATE);
  }

  /** True when the list shown is a project's, the only kind whose sort type the menu sets. */
  private boolean isProjectList() {
    return panel == null || panel.shareItem == null || panel.shareItem instanceof ProjectView;
  }

  // The options menu: search, and the sort types of the list

  /** The sort types a list offers, with their menu items and titles. */
  private static final Constants.SortType[] SORT_TYPES = {
      Constants.SortType.DUE_DATE, Constants.SortType.PRIORITY,
      Constants.SortType.LEXICOGRAPHICAL, Constants.SortType.TAG, Constants.SortType.PROJECT,
      Constants.SortType.USER_ORDER};
  private static final int[] SORT_ITEM_IDS = {
      R.id.sort_by_due_date, R.id.sort_by_priority, R.id.sort_by_title, R.id.sort_by_tag,
      R.id.sort_by_list, R.id.sort_by_user_order};
  private static final int[] SORT_TITLES = {
      R.string.sort_by_due_date, R.string.sort_by_priority, R.string.sort_by_title,
      R.string.sort_by_tag, R.string.sort_by_list, R.string.sort_by_user_order};

  /** The search screen over the list, made on the first search; null before. */
  private View searchPanelView;
  private SearchLayoutView searchLayout;
  private SearchHistoryView searchHistoryView;
  /** The results, a list panel in search mode. */
  private TaskListPanel searchPanel;
  private TaskSearchHelper searchHelper;

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    menu.add(Menu.NONE, R.id.menu_search, 0, R.string.search);
    SubMenu sortMenu = menu.addSubMenu(Menu.NONE, R.id.menu_sort, 1, R.string.sort_by);
    for (int i = 0; i < SORT_TYPES.length; i++) {
      sortMenu.add(R.id.menu_sort, SORT_ITEM_IDS[i], i, SORT_TITLES[i]);
    }
    sortMenu.setGroupCheckable(R.id.menu_sort, true, true);
    // Custom filters: a new one.
    menu.add(Menu.NONE, R.id.menu_add_filter, 4, R.string.add_smart_list);
    // The shown list's editor (name, colour, folder, closed, delete); the Inbox has none.
    if (isProjectList() && !resolveProject(scope).isInbox()) {
      menu.add(Menu.NONE, R.id.menu_edit_list, 5, R.string.edit_list);
    }
    // Tags: a new one; the shown tag's editor (name, colour, delete).
    menu.add(Menu.NONE, R.id.menu_add_tag, 6, R.string.add_tag);
    if (scope.tag != null) {
      menu.add(Menu.NONE, R.id.menu_edit_tag, 7, R.string.edit_tag);
    }
    // The shown list sent as text or as its picture; the next 7 days day by day.
    menu.add(Menu.NONE, R.id.send, 8, R.string.send_to);
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {
    MenuItem sortMenu = menu.findItem(R.id.menu_sort);
    if (sortMenu != null) {
      sortMenu.setVisible(isProjectList());
    }
    // The list's sort type is the checked one.
    Constants.SortType sortType = resolveProject(scope).getSortType();
    for (int i = 0; i < SORT_TYPES.length; i++) {
      MenuItem item = menu.findItem(SORT_ITEM_IDS[i]);
      if (item != null) {
        item.setChecked(SORT_TYPES[i] == sortType);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == R.id.menu_search) {
      showSearch();
      return true;
    }
    if (item.getItemId() == R.id.menu_add_filter) {
      addFilter(requireActivity());
      return true;
    }
    if (item.getItemId() == R.id.menu_edit_list) {
      Intent intent = new Intent(requireContext(),
          com.selsatix.task.activity.ProjectEditActivity.class);
      startActivity(intent.putExtra("tasklist_id", resolveProject(scope).projectId.longValue()));
      return true;
    }
    if (item.getItemId() == R.id.menu_add_tag || item.getItemId() == R.id.menu_edit_tag) {
      Intent intent = new Intent(requireContext(), TagEditActivity.class);
      if (item.getItemId() == R.id.menu_add_tag) {
        intent.putExtra(TagEditActivity.EXTRA_IS_ADD_TAG, true);
      } else {
        // A tag keeps its name in userId (see ViewKey.getHashTag).
        intent.putExtra(TagEditActivity.EXTRA_TAG_NAME, scope.tag.getUserId());
      }
      startActivityForResult(intent, REQUEST_EDIT_TAG);
      return true;
    }
    if (item.getItemId() == R.id.send) {
      shareList();
      return true;
    }
    for (int i = 0; i < SORT_TYPES.length; i++) {
      if (item.getItemId() == SORT_ITEM_IDS[i]) {
        setSortType(SORT_TYPES[i]);
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The next 7 days go to the seven days' share, hosted here; any other list to the list's share
   * sheet with the rows shown.
   */
  private void shareList() {
    if (SpecialListIds.isWeekId(scope.viewId)) {
      TaskShareController controller = (TaskShareController) getChildFragmentManager()
          .findFragmentByTag("seven_days");
      if (controller == null) {
        controller = new TaskShareController();
        getChildFragmentManager().beginTransaction().add(controller, "seven_days").commitNow();
      }
      controller.shareAsText();
      return;
    }
    ShareItem view = panel.shareItem;
    TaskListShareByTextExtraModel textModel = new TaskListShareByTextExtraModel("",
        ShareHelper.getTaskListText(view, true), ShareHelper.getTaskListText(view, false));
    application.getTaskSendManager().shareTaskListExtra(requireActivity(), false, textModel,
        ShareModelUtils.toImageModel(view));
  }

  /**
   * Back from the tag editor: the shown tag may have been renamed or deleted, so its row is read
   * again by id; a deleted tag's list gives way to the Inbox.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_EDIT_TAG && scope.tag != null) {
      Tag2 tag = new TagManager().tagService.tagDao.load(scope.tag.tagId);
      setScope(tag != null ? ViewKey.ofTag(tag) : null);
    }
  }

  /**
   * Opens the editor of a new custom filter, unless the user has as many filters as the account
   * allows (3 free, 299 Pro): then the limit prompt shows instead.
   */
  /**
   * A new custom filter, unless the user has as many as the account allows: then the limit prompt
   * shows instead.
   */
  public static void addFilter(android.app.Activity activity) {
    com.selsatix.task.data.Task3 user =
        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
    boolean isPro = user.isCompleted();
    int filterCount = new com.selsatix.task.service.FilterService().getFilterNames(user.title)
        .size();
    if (filterCount >= com.selsatix.task.duedate.LimitManager.getInstance().getLimits(isPro)
        .maxFilters) {
      new QuotaLimitManager(activity).showLimitDialog(isPro, 50);
      return;
    }
    activity.startActivity(new Intent(activity, com.selsatix.task.filter.FilterEditActivity.class)
        .putExtra("extra_filter_id", -1L));
  }

  /**
   * Sorts and groups the shown list by this type; the list keeps it (and sends it at the next
   * sync).
   */
  private void setSortType(Constants.SortType sortType) {
    Project project = resolveProject(scope);
    if (!isProjectList() || project.getSortType() == sortType) {
      return;
    }
    project.sortType = sortType;
    projectService.projectRepository.updateProject(project);
    application.setNeedSync(true);
    panel.refreshSelectionState();
    loadTasks();
    requireActivity().invalidateOptionsMenu();
  }

  /**
   * Opens the search screen over the list: the search box, the searches kept (when nothing is
   * typed) and the results.
   */
  private void showSearch() {
    hideQuickAdd();
    panel.refreshSelectionState();
    if (searchPanelView == null) {
      ViewGroup container = (ViewGroup) requireView().findViewById(R.id.search_container);
      searchPanelView = getLayoutInflater().inflate(R.layout.search_panel, container, false);
      container.addView(searchPanelView);
      searchHelper = new TaskSearchHelper();
      searchLayout = (SearchLayoutView) searchPanelView.findViewById(R.id.search_layout);
      searchHistoryView = new SearchHistoryView(requireContext(), searchPanelView);
      searchHistoryView.searchLayout = searchLayout;
      searchHistoryView.itemClickListener = new SearchHistoryView.HistoryItemClickListener() {
        @Override
        public void onHistoryItemClick(ReminderRecord2 history) {
          searchLayout.setTitleText(history.sid);
          search(history.sid, true);
        }
      };
      searchPanel = new TaskListPanel((CommonActivity) getActivity(), this, searchPanelView,
          new SearchCallback(), true);
      searchLayout.setCallBack(new SearchLayoutView.SearchListener() {
        @Override
        public void onEditClick() {
        }

        @Override
        public void onSearch(String keyword, boolean fromKeyboard) {
          search(keyword, fromKeyboard);
        }

        @Override
        public void onTextChanged2(TextView view, CharSequence s, int start, int count) {
        }

        @Override
        public void onAfterTextChanged(Editable s, String previousString) {
          search(s.toString(), false);
        }
      });
    }
    searchLayout.setTitleText("");
    search("", false);
    searchPanelView.setVisibility(View.VISIBLE);
    searchLayout.getTitleEdit().requestFocus();
    searchLayout.showSoftKeyboard();
  }

  private boolean isSearchShowing() {
    return searchPanelView != null && searchPanelView.getVisibility() == View.VISIBLE;
  }

  private void hideSearch() {
    searchPanel.refreshSelectionState();
    searchLayout.hideSoftKeyboard();
    searchPanelView.setVisibility(View.GONE);
    loadTasks();
  }

  /**
   * Searches the text: its #tags are the tags a task must carry, the rest is the keyword. With
   * nothing typed the searches kept show instead of results; a search sent from the keyboard is
   * kept.
   */
  private void search(String text, boolean keep) {
    String keyword = text.trim();
    if (keyword.isEmpty()) {
      searchHistoryView.refresh();
      searchHistoryView.setHistoryVisible(true);
      searchPanel.loadItems(new ArrayList<ListItemWrapper>(), Constants.SortType.SEARCH);
      return;
    }
    Set<String> tags = TagParser.extractTags(keyword);
    ArrayList<Pair<String, String>> tagMatches = TagParser.extractTagMatches(keyword);
    String query = keyword;
    if (tagMatches != null) {
      for (Pair<String, String> match : tagMatches) {
        query = query.replace(match.second, " ");
      }
    }
    SearchResultsSource results = searchHelper.search(query.trim(), tags);
    if (keep) {
      new SearchHistoryService(application.getDaoSession())
          .addSearchHistory(application.getAccountManager().getCurrentUser().title, keyword);
      searchHistoryView.refresh();
    }
    searchHistoryView.setHistoryVisible(false);
    searchPanel.loadItems(results.getItems(), Constants.SortType.SEARCH);
  }

  /**
   * The results panel: a change made there searches again; a tap opens the task.
   */
  private final class SearchCallback implements TaskListPanel.Callback {
    @Override
    public void onDataChanged() {
      search(searchLayout.getTitleEdit().getText().toString(), false);
    }

    @Override
    public void onSelectionFinished() {
      onDataChanged();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemClicked(Task2 task) {
      HostFragment.this.onItemClicked(task);
    }

    @Override
    public void onSelectionModeChanged() {
      onDataChanged();
    }

    @Override
    public void onPanelUpdated() {
    }
  }

  @Override
  public boolean onBackPressed() {
    if (isQuickAddShowing()) {
      hideQuickAdd();
      return true;
    }
    if (isSearchShowing()) {
      hideSearch();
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

  /**
   * The priority picker closed without a pick: the swiped row goes back.
   */
  @Override
  public void onPriorityCancelled() {
    panel.updateSelectedItem();
  }

  // ProjectPickerFragment.SelectionCallback: the list picker that the list opened for its
  // selected or swiped tasks

  /** Sync action of a task moved to another list; its value is the sid of the list it left. */
  private static final int SYNC_MOVE = 2;

  /**
   * The tasks at the list's selected positions move to the picked list, or to the list just made
   * in the picker (isChecked), on top of that list as a new task goes.
   */
  @Override
  public void onItemChecked(Project project, boolean isChecked) {
    for (Task2 task : panel.getTasksByIds(panel.selectedIds)) {
      if (project.projectId.equals(task.getProjectId())) {
        continue;
      }
      String fromSid = task.getProjectSid();
      task.setProjectId(project.projectId);
      task.setProjectSid(project.sid);
      task.setSortOrder(taskService.getNewTaskSortOrderInProject(project.projectId));
      taskService.saveTask(task, false, false);
      application.getSyncStatusService().recordSyncActionWithValue(task, SYNC_MOVE, fromSid);
    }
    application.tryToSendBroadcast();
    // Ends the selection or puts the swiped row back, and reloads the list.
    panel.refreshAfterChange();
  }

  /**
   * The picker closed: the swiped row goes back (a move has already reloaded the list).
   */
  @Override
  public void onSelectAllChanged(boolean isChecked) {
    panel.updateSelectedItem();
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
    IntentParams item = new TaskAdapterModel(task).buildTaskContext(scope);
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
