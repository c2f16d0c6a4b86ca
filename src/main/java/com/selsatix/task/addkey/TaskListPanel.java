/*
 * Drives a RecyclerView of tasks and calendar events inside a host fragment: it builds the
 * adapter, turns taps, long presses and swipes into selection, dialogs and edits, and reports
 * outcomes through its Callback. Long presses open a BatchActionMode whose selectionCallback runs
 * the batch date, priority, tag, move, assign, copy and delete actions. Rows are tracked as
 * adapter positions in selectedIds, pendingIds and lastSelectedIds, and getTasksByIds turns those
 * positions into tasks when a dialog result arrives. After most edits the panel marks sync, either
 * finishes the action mode or closes the swiped row, and calls the host. Items given to loadItems
 * are kept so refreshList can filter them again while a row is hidden.
 */
package com.selsatix.task.addkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.core.app.FragmentDialogUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.AssignDialogController;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.activity.quickdate.HostFragment;
import com.selsatix.task.activity.PomodoroActivity;
import com.selsatix.task.adapter.ItemLongClickListener;
import com.selsatix.task.adapter.PopupItemClickListener;
import com.selsatix.task.adapter.SwipeHelper;
import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;
import com.selsatix.task.calendar.CalendarEventCache;
import com.selsatix.task.common.analytics.AnalyticsDispatcher;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.controller.DueRule;
import com.selsatix.task.controller.SelectableEntries;
import com.selsatix.task.controller.TagPickerDialog;
import com.selsatix.task.controller.TaskPairHolder;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.data.taskchange.HabitFlags;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.DragEditorTracker;
import com.selsatix.task.duedate.DueDataBuilder;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.ProjectPickerFragment;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.IntHolder;
import com.selsatix.task.holders.SortFlagHolder;
import com.selsatix.task.holders.TrueFlagHolder;
import com.selsatix.task.model.CacheForReopenQuickDatePickDialog;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.LoadMoreSectionModel;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.tags.TagSelectState;
import com.selsatix.task.undo.BatchUndoHelper;
import com.selsatix.task.undo.BatchUndoModel;
import com.selsatix.task.undo.CalendarUndoHelper;
import com.selsatix.task.undo.TaskDeletedEntity;
import com.selsatix.task.undo.TaskUndoManager;
import com.selsatix.task.utils.DialogHelper;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.DueDialogUtils;
import com.selsatix.task.utils.ToastUtils2;
import com.selsatix.task.view.ConfirmDialog;
import com.selsatix.task.view.SearchListLayout;
import com.selsatix.task.view.TouchHelper;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class TaskListPanel implements SelectionController, ShareTaskListAdapter.ExpandStateListener {
  /**
   * Built last in the constructor around selectionCallback; the listeners read it only when they
   * fire, after the constructor has finished.
   */
  public BaseActionModeCallback actionMode;
  AssignDialogController assignDialogController;
  public CommonActivity activity;
  final HostFragment fragment;
  /**
   * Set by selectItems with the positions and batch flag used, so the due-date dialog can be
   * reopened for the same rows.
   */
  public CacheForReopenQuickDatePickDialog cachedDatePick;
  public TaskService taskService;
  public SelsaTixApplicationBase application;
  public Callback callback;
  /**
   * Holds adapter positions, not task ids; moveToList and onMoveToList store the rows shown in the
   * move dialog.
   */
  public Set<Integer> selectedIds = new HashSet<>();
  /**
   * Adapter positions waiting for a priority; PriorityUpdateTask resolves them once the priority
   * dialog returns.
   */
  public Set<Integer> pendingIds = new HashSet<>();
  /**
   * Positions last passed to selectItems, even an empty set; getSelectedTasks resolves them again.
   */
  public Set<Integer> lastSelectedIds = new HashSet<>();
  /**
   * Set true by markNeedSync alongside the application's sync flag.
   */
  public boolean needsRefresh = false;
  public View rootView;
  View searchHeaderShadow;
  RecyclerView recyclerView;
  TaskListAdapter adapter;
  SearchListLayout searchListLayout;
  /**
   * The unfiltered rows from the last loadItems; refreshList filters this list again, so it is
   * null until loadItems runs.
   */
  ArrayList<ListItemWrapper> items;
  /**
   * Read by SwipeActionCallback to label tracking as batch mode or swipe.
   */
  boolean fromBatch = false;
  boolean isFromSearch;
  /**
   * Id of a row that filterItems hides while a swipe completion runs; -1 means none.
   */
  long undoItemId = -1;
  /**
   * Id of a swiped calendar row; -1 means none, and filterItems hides a row with this id.
   */
  long pendingDeleteId = -1;
  /**
   * Handed to the delete undo bars; the boolean form reports a state change of the bar, the plain
   * form only logs an undo event.
   */
  public SelectableEntries.SelectionListener selectionListener =
      new SelectableEntries.SelectionListener() {
        @Override
        public void onChanged(boolean changed) {
          // In search mode the change goes to the event bus instead of marking sync and calling
          // the host; the boolean itself is not consulted.
          if (isFromSearch) EventBusHelper.post(new TrueFlagHolder(true));
          else {
            markNeedSync();
            callback.onSelectionModeChanged();
          }
        }

        @Override
        public void onChanged() {
          AnalyticsDispatcher.getAnalyticsDispatcher2().trackEvent("undo", "undo_delete");
        }
      };
  private LinearLayoutManager layoutManager;
  /**
   * Answers BatchActionMode; the Integer sets it receives are adapter positions of the selected
   * rows.
   */
  private BatchActionMode.SelectionCallback selectionCallback =
      new BatchActionMode.SelectionCallback() {
        @Override
        public void onSelectionStarted() {
          // Overscroll stays off while rows are selected and is turned back on in
          // onDestroyActionMode.
          searchListLayout.setCanOverScroll(false);

          List<Task2> selectedTasks = getTasksByIds(adapter.selectedItems.keySet());

          // Assign is offered only when every selected task sits in one project with more than one
          // member.
          actionMode.setAssignEnabled(isInSharedProject(selectedTasks));
          actionMode.hideMergeItem();
          if (isFromSearch) {
            EventBusHelper.post(new IntHolder(0));
            EventBusHelper.post(new SortFlagHolder(0, true));
          }
        }

        @Override
        public void onSelectionCleared() {}

        @Override
        public void moveToList(Set<Integer> toList) {
          // Stored before the dialog opens so the move result can be matched to these rows.
          selectedIds = toList;
          List<Task2> tasks = getTasksByIds(toList);
          long[] ids = new long[tasks.size()];
          for (int i = 0; i < tasks.size(); i++) {
            Task2 task = tasks.get(i);
            ids[i] = task.getId();
          }
          FragmentDialogUtils.showDialog(
              ProjectPickerFragment.newInstance(ids),
              fragment.getChildFragmentManager(),
              "TaskMoveToDialogFragment");
        }

        @Override
        public ProjectData getProject() {
          return null;
        }

        @Override
        public void deleteTasks(TreeMap<Integer, Long> toDelete) {
          // Logged before the scope prompt, so a later cancel still leaves this event behind.
          AnalyticsDispatcher.getAnalyticsDispatcher2().trackEvent("undo", "undo_delete_show");
          List<Task2> tasks = getTasksByIds(toDelete.keySet());
          RepeatEditHelper.INSTANCE.resolveListScopeWithDelete(
              tasks,
              new RepeatEditHelper.Callback() {

                @Override
                public void onScopeChosen(RepeatEditScope scope) {
                  // A cancel returns here with the selection and action mode left open.
                  if (scope == RepeatEditScope.CANCEL) return;
                  TaskDeletedEntity undoEntity =
                      TaskEditor.INSTANCE.deleteTasks(tasks, scope);
                  // An undo bar appears only when the editor returned an entity to restore.
                  if (undoEntity != null)
                    TaskUndoManager.INSTANCE.showDeleteUndo(rootView, undoEntity, selectionListener);
                  // The action mode ends before the list is rebuilt from the cached items and the
                  // host is told.
                  refreshSelectionState();
                  refreshList();
                  callback.onSelectionModeChanged();
                }

                @Override
                public Activity getActivity() {
                  return activity;
                }
              });
        }

        @Override
        public void moveTasks(Set<Integer> toMove) {
          List<Task2> toUpdate =
              getTasksByIds(toMove);

          // Each task whose project quota check returns false is copied through the task service;
          // the rest are left alone. Sync, the restart flag, the broadcast and the copied toast
          // follow for any non-empty list, however many tasks were copied.
          QuotaLimitManager quotaManager = new QuotaLimitManager(activity);
          UserStateManager accountManager =
              SelsaTixApplicationBase.getInstance().getAccountManager();
          for (Task2 task : toUpdate) {
            if (!quotaManager.checkProjectTaskQuota(
                task.getProjectId(),
                accountManager.getCurrentUser().title,
                accountManager.getCurrentUser().isCompleted(), false)) {
              taskService.copyTask(task);
            }
          }
          if (!toUpdate.isEmpty()) {
            SelsaTixApplicationBase.getInstance().setNeedSync(true);
            PreferencesHelper.getInstance().needRestart = true;
            SelsaTixApplicationBase.getInstance().tryToSendBroadcast();
            Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show();
          }
          // Selection is cleared and the mode finished whether or not anything was copied.
          adapter.clearSelection();
          actionMode.updateTitle();
          refreshSelectionState();
          refreshList();
          callback.onSelectionModeChanged();
        }

        @Override
        public void mergeTasks(Long[] toMerge) {}

        @Override
        public void setDate(Set<Integer> toSetDate) {
          // Batch dates go through the same dialog path as a single swipe, with fromBatch true.
          selectItems(toSetDate, true);
        }

        @Override
        public void setPriority(Set<Integer> toSetPriority) {
          // PriorityUpdateTask reads these positions after the priority dialog closes.
          pendingIds = toSetPriority;
          FragmentDialogUtils.showDialog(
              DueRule.newInstance(-1),
              fragment.getChildFragmentManager(),
              "PickPriorityDialogFragment");
        }

        @Override
        public void assignTasks(Set<Integer> toAssign) {
          // Positions with no task and tasks moved to trash are left out; if the rest do not share
          // one multi-member project, no dialog opens.
          ArrayList<Task2> list = new ArrayList<>();
          for (Integer position : toAssign) {
            Task2 task = getTaskAt(position);
            if (task != null && !task.isMove2Trash()) {
              list.add(task);
            }
          }
          if (isInSharedProject(list)) {
            assignDialogController.show(
                list,
                new AssignDialogController.Callback() {
                  @Override
                  public void onWorkerSelected(TeamWorker worker) {
                    // After an assignee is picked the host reloads and sync is flagged.
                    callback.onDataChanged();
                    markNeedSync();
                    AnalyticsDispatcher.getAnalyticsDispatcher2()
                        .trackEvent("batch", "set_assignee");
                  }
                });
          }
        }

        @Override
        public void setTags(Set<Integer> toTag) {
          // A null or empty set opens no dialog.
          if (toTag != null && !toTag.isEmpty()) {
            List<Task2> tasks = getTasksByIds(toTag);
            // The dialog starts from the combined tag state of the chosen tasks, and the picked
            // result goes to applyTags for the same task list.
            TagPickerDialog dialog = TagPickerDialog.newInstance(buildTagStates(tasks));
            dialog.setCallback(
                new TagPickerDialog.Callback() {
                  @Override
                  public void onTagsPicked(Map<String, ? extends TagSelectState> value) {
                    applyTags(value, tasks);
                  }
                });
            FragmentDialogUtils.showDialog(
                dialog, activity.getSupportFragmentManager(), "PickTagsDialogFragment");
          }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
          // Every row is rebound so the selection marks disappear.
          adapter.clearSelection();
          adapter.notifyDataSetChanged();
          searchListLayout.setCanOverScroll(true);
          if (isFromSearch) {
            EventBusHelper.post(new IntHolder(1));
          }
        }
      };
  /**
   * Given to the calendar undo bar: a change only marks sync, while no change asks the host to
   * reload.
   */
  SelectableEntries.SelectionListener refreshListener =
      new SelectableEntries.SelectionListener() {
        @Override
        public void onChanged(boolean changed) {
          if (changed) {
            markNeedSync();
            return;
          }
          callback.onSelectionModeChanged();
        }

        @Override
        public void onChanged() {}
      };
  private SwipeHelper swipeHelper;
  private boolean isEditMode;

  /**
   * Steps run in order: views are found under rootView, the adapter is set on the list, listeners
   * are attached, the swipe helpers are wired and actionMode is created last.
   */
  public TaskListPanel(
      CommonActivity activity,
      HostFragment fragment,
      View rootView,
      Callback callback,
      boolean fromSearch) {
    this.activity = activity;
    this.rootView = rootView;
    this.callback = callback;
    this.fragment = fragment;
    isFromSearch = fromSearch;
    this.application = SelsaTixApplicationBase.getInstance();
    this.taskService = application.getTaskService();
    this.projectService = application.getProjectService();
    assignDialogController = new AssignDialogController(application, activity);

    searchHeaderShadow = findViewByIdSafe(R.id.search_header_shadow);
    recyclerView = (RecyclerView) findViewByIdSafe(R.id.list);
    // Java runs field initializers before the constructor body, so the swipeHandler handed to the
    // adapter on the next line is already built.
    adapter = new TaskListAdapter(this.activity, recyclerView, null, this);
    ((ShareTaskListAdapter) adapter).swipeHandler = swipeHandler;
    recyclerView.setAdapter(adapter);
    // Kept so isAtTop can ask for the first fully visible row.
    layoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(layoutManager);
    adapter.onItemClickListener =
        new PopupItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            TaskListPanel taskListPanel = TaskListPanel.this;
            IListItemModel itemModel = taskListPanel.adapter.getItemModel(position);
            // In action mode a tap toggles selection, except on read-only tasks, calendar events
            // and empty rows; outside it a calendar event opens through MeTaskActivity with the
            // shown list's view key, or the default key when shareItem is null, and any other row
            // goes to the host as a task.
            if (taskListPanel.actionMode.isActive()) {
              if (itemModel instanceof TaskAdapterModel) {
                Task2 task = ((TaskAdapterModel) itemModel).getTask();
                if (ReminderUtils.isReadOnly(task)) {
                  return;
                }
              }

              if (itemModel == null || itemModel instanceof CalendarEventAdapterModel) {
                return;
              }
              // Selection is keyed by the item id, then all rows are rebound and the title
              // recounted.
              taskListPanel.adapter.toggleSelectionById(itemModel.getId());
              taskListPanel.adapter.notifyDataSetChanged();
              taskListPanel.actionMode.refreshTitle();
            } else if (itemModel instanceof CalendarEventAdapterModel) {
              ((MeTaskActivity) activity).openTask(IntentParams.ofEvent(
                  ((CalendarEventAdapterModel) itemModel).getCalendarEvent(),
                  shareItem == null ? ViewKey.ofDefault() : shareItem.getViewKey()));
            } else if (itemModel != null) {
              // The row of a later occurrence opens on that occurrence.
              Task2 task = itemModel instanceof TaskAdapterModel
                  && ((TaskAdapterModel) itemModel).getTask() instanceof RecurringTask
                  ? ((TaskAdapterModel) itemModel).getTask() : taskListPanel.getTaskAt(position);
              taskListPanel.callback.onItemClicked(task);
              taskListPanel.callback.onPanelUpdated();
            }
          }
        };

    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Scrolling toward the end shows the header shadow; scrolling back hides it only once
            // the first row is fully visible again.
            if (dy > 0) {
              if (searchHeaderShadow.getVisibility() == View.GONE) {
                searchHeaderShadow.setVisibility(View.VISIBLE);
              }
            } else if (dy < 0
                && searchHeaderShadow.getVisibility() == View.VISIBLE
                && isAtTop()) {
              searchHeaderShadow.setVisibility(View.GONE);
            }
          }
        });

    searchListLayout = (SearchListLayout) findViewByIdSafe(R.id.search_list_container);
    // Any touch the search container dispatches asks the host to refresh.
    searchListLayout.setDispatchTouchListener(() -> requestRefresh());

    // Every path returns true, including rows that cannot be selected.
    adapter.onItemLongClickListener =
        new ItemLongClickListener() {
          @Override
          public boolean onItemLongClick(int position) {
            IListItemModel itemModel = adapter.getItemModel(position);
            if (itemModel == null) {
              return true;
            }

            // Load-more rows cannot be selected.
            if (itemModel instanceof LoadMoreSectionModel) {
              return true;
            }

            if (itemModel instanceof TaskAdapterModel) {
              TaskAdapterModel model = (TaskAdapterModel) itemModel;
              // Read-only tasks are never selected; a toast explains why only for owner-only tasks
              // while the list is sorted by assignee.
              if (ReminderUtils.isReadOnly(model.getTask())) {
                if (ReminderUtils.isOwnerOnly(model.getTask())
                    && adapter.sortType == Constants.SortType.ASSIGNEE) {
                  Toast.makeText(
                          activity,
                          R.string.participants_cannot_assign,
                          Toast.LENGTH_LONG)
                      .show();
                  return true;
                } else {
                  return true;
                }
              }
            }

            adapter.toggleSelectionById(itemModel.getId());
            adapter.notifyDataSetChanged();

            // The first selection starts the action mode and requests a refresh; later ones only
            // recount the title.
            if (actionMode.isActive()) {
              actionMode.refreshTitle();
            } else {
              activity.startSupportActionMode(actionMode);
              requestRefresh();
            }
            return true;
          }
        };

    // The swipe helper and touch helper hold each other, and the touch helper is attached to the
    // list to drive swipes.
    swipeHelper = new SwipeHelper(adapter, this, null);
    TouchHelper touchHelper = new TouchHelper(swipeHelper);
    swipeHelper.touchHelper = touchHelper;
    touchHelper.attachToRecyclerView(recyclerView);
    actionMode = new BatchActionMode(this.activity, adapter, selectionCallback);
  }

  /**
   * findFirstCompletelyVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no row is
   * fully visible, so an empty list does not count as at the top.
   */
  final boolean isAtTop() {
    return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
  }

  @Override
  public void setSelectAll(boolean isEditMode) {
    // Only stores the flag.
    this.isEditMode = isEditMode;
  }

  @Override
  public boolean hasSelection() {
    return true;
  }

  @Override
  public boolean isItemSelected(int i) {
    // True only for the last row that is fully visible; any other position, or no fully visible
    // row, gives false.
    return ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition()
        == i;
  }

  /**
   * The listener reads adapter, fragment and the other fields only when a swipe fires, after the
   * constructor has set them.
   */
  private HorizontalSwipeHandler swipeHandler =
      new HorizontalSwipeHandler(
          new HorizontalSwipeHandler.SwipeActionListener() {
            @Override
            public void onItemSelected(int position) {
              DensityUtils.vibrate();
              IListItemModel itemModel = adapter.getItemModel(position);
              // Owner-only tasks refuse a date change: a toast shows and the swiped row is closed
              // on a later main-thread turn instead of opening the date dialog.
              if (itemModel instanceof TaskAdapterModel
                  && ReminderUtils.isOwnerOnly(((TaskAdapterModel) itemModel).getTask())) {
                ToastUtils2.showToast(R.string.only_owner_can_change_date);
                new Handler(Looper.getMainLooper())
                    .post(
                        new Runnable() {
                          @Override
                          public void run() {
                            updateSelectedItem();
                          }
                        });
                return;
              }
              // A single swiped position goes through selectItems with fromBatch false.
              Set<Integer> integers = new HashSet<>();
              integers.add(position);
              selectItems(integers, false);
            }

            @Override
            public void onSetPriority(int position) {
              DensityUtils.vibrate();
              Set<Integer> integers = new HashSet<>();
              integers.add(position);
              // Same as the batch priority action, for the swiped row only.
              pendingIds = integers;
              FragmentDialogUtils.showDialog(
                  DueRule.newInstance(-1),
                  fragment.getChildFragmentManager(),
                  "PickPriorityDialogFragment");
            }

            @Override
            public void onItemChanged(int position) {
              DensityUtils.vibrate();
              // The swiped row is read as a calendar event; its undo model is queued and the undo
              // bar shown before the host reloads.
              CalendarEventAdapterModel calendarEventAdapterModel =
                  (CalendarEventAdapterModel) adapter.getItemWrapper(position).model;
              if (calendarEventAdapterModel != null) {
                pendingDeleteId = calendarEventAdapterModel.getId();
                CalendarUndoHelper.addUndoModel(
                    CalendarEventCache.getInstance()
                        .buildUndoModel(calendarEventAdapterModel.getCalendarEvent()));
                CalendarUndoHelper.showUndoButton(rootView, refreshListener);
                // Cleared again before the host is called, so the next filter hides nothing for
                // it.
                pendingDeleteId = -1;
                callback.onSelectionModeChanged();
              }
            }

            @Override
            public void onStartPomo(int position) {
              Task2 task = getTaskAt(position);
              if (task != null) {
                // The swiped row closes half a second later, while the Pomodoro screen opens at
                // once for this task.
                recyclerView.postDelayed(
                    new Runnable() {
                      @Override
                      public void run() {
                        updateSelectedItem();
                      }
                    },
                    500);
                HostFragment fragment = TaskListPanel.this.fragment;
                Intent intent = new Intent(fragment.getActivity(), PomodoroActivity.class);
                intent.putExtra("is_immediately_start", true);
                intent.putExtra("start_from_task_detail", true);
                intent.putExtra("tomato_task_id", task.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 18745 is the request code the fragment gets back with the result.
                fragment.startActivityForResult(intent, 18745);
                AnalyticsDispatcher.getAnalyticsDispatcher2()
                    .trackPomoEvent("start_from", "task_detail");
              } else {
                updateSelectedItem();
              }
            }

            @Override
            public void onOpenDetail(int position) {
              Task2 task = getTaskAt(position);
              if (task != null) {
                // On confirm the swiped row closes; the sync handler only raises the application's
                // sync flag.
                ConfirmDialog.showConfirm(
                    activity,
                    task,
                    new ConfirmDialog.OnConfirm() {
                      @Override
                      public void onConfirm() {
                        updateSelectedItem();
                      }
                    },
                    new ConfirmDialog.OnSync() {
                      @Override
                      public void onSync() {
                        SelsaTixApplicationBase.getInstance().setNeedSync(true);
                      }
                    });
              } else {
                updateSelectedItem();
              }
            }

            @Override
            public void onAddTag(int position) {
              Task2 task = getTaskAt(position);
              if (task != null) {
                Set<Integer> integers = new HashSet<>();
                integers.add(position);
                // The task list is fixed here and reused when the tags are applied.
                List<Task2> tasks = getTasksByIds(integers);
                TagPickerDialog dialog = TagPickerDialog.newInstance(buildTagStates(tasks));
                dialog.setCallback(
                    new TagPickerDialog.Callback() {
                      @Override
                      public void onTagsPicked(Map<String, ? extends TagSelectState> value) {
                        // The swipe closes at once, before the delayed tag update.
                        updateSelectedItem();
                        // Applied after a short delay so the swiped item can settle first
                        new Handler()
                            .postDelayed(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    applyTags(value, tasks);
                                  }
                                },
                                350L);
                      }

                      @Override
                      public void onCancel() {
                        // A cancelled picker also closes the swiped row.
                        updateSelectedItem();
                        super.onCancel();
                      }
                    });
                FragmentDialogUtils.showDialog(
                    dialog, activity.getSupportFragmentManager(), "PickTagsDialogFragment");
              } else {
                updateSelectedItem();
              }
            }

            @Override
            public void onRefresh() {
              updateSelectedItem();
            }

            @Override
            public boolean canChangePriority(int position) {
              Task2 task = getTaskAt(position);
              return task != null && task.isCompleted();
            }

            @Override
            public void onClearSelection() {
              refreshSelectionState();
            }

            @Override
            public void onCompleteTask(int position) {
              DensityUtils.vibrate();
              Task2 task = getTaskAt(position);
              if (task == null) {
                updateSelectedItem();
                return;
              }
              undoItemId = task.getId();
              refreshList();
              completeTask(task, false);
              undoItemId = -1;
              AnalyticsDispatcher.getAnalyticsDispatcher2()
                  .trackEvent("swipe", "mark_done");
            }

            @Override
            public void onDeleteTask(int position) {
              DensityUtils.vibrate();
              // Repeat tasks and owner-only tasks go through a confirm dialog that drops the
              // attendee and deletes with isMerge false, or closes the row on decline; other tasks
              // are deleted at once with isMerge true.
              Task2 task = getTaskAt(position);
              if (task != null) {
                if (ReminderUtils.isRepeatTask(task)) {
                  DialogHelper.INSTANCE.showClearAttendDialog(
                      activity,
                      task,
                      new Function0<Object>() {
                        @Override
                        public Object invoke() {
                          task.setAttendId(null);
                          completeTaskWithScope(task, false);
                          return null;
                        }
                      },
                      new Function0<Object>() {
                        @Override
                        public Object invoke() {
                          updateSelectedItem();
                          return null;
                        }
                      });
                } else {
                  if (ReminderUtils.isOwnerOnly(task)) {
                    DialogHelper.INSTANCE.showRepeatCompleteDialog(
                        activity,
                        task,
                        new Function0<Object>() {
                          @Override
                          public Object invoke() {
                            task.setAttendId(null);
                            completeTaskWithScope(task, false);
                            return null;
                          }
                        },
                        new Function0<Object>() {
                          @Override
                          public Object invoke() {
                            updateSelectedItem();
                            return null;
                          }
                        });
                  } else {
                    completeTaskWithScope(task, true);
                  }
                }
              }
            }

            // Asks for the repeat scope of one task, and a cancel closes the swiped row. Otherwise
            // the task is deleted with that scope, an undo bar shows when the editor returns an
            // entity, and with isMerge false the undo manager is also flagged as pending.
            void completeTaskWithScope(Task2 task, boolean isMerge) {
              RepeatEditHelper.INSTANCE.resolveTaskScope(
                  task,
                  new RepeatEditHelper.Callback() {
                    @Override
                    public void onScopeChosen(RepeatEditScope scope) {
                      if (scope == RepeatEditScope.CANCEL) {
                        updateSelectedItem();
                        return;
                      }
                      TaskDeletedEntity undoEntity =
                          TaskEditor.INSTANCE.deleteTask(task, scope);
                      if (undoEntity != null)
                        TaskUndoManager.INSTANCE.showDeleteUndo(
                            rootView, undoEntity, selectionListener);
                      if (!isMerge)
                        TaskUndoManager.INSTANCE.setUndoPending(true);
                      refreshList();
                      // The list is loaded again, without the tasks the undo bar holds.
                      callback.onSelectionModeChanged();
                    }

                    @Override
                    public Activity getActivity() {
                      return activity;
                    }
                  });
            }

            @Override
            public void onMoveToList(int position) {
              DensityUtils.vibrate();
              // The swiped position is stored in selectedIds before the move dialog opens, as in
              // the batch move.
              Set<Integer> integers = new HashSet<>();
              integers.add(position);
              selectedIds = integers;
              showMoveToDialog(getTasksByIds(integers));
            }

            @Override
            public boolean canMoveTask(int position) {
              return false;
            }

            @Override
            public boolean canCompleteTask(int position) {
              return false;
            }

            @Override
            public boolean isAgendaOwner(int position) {
              // A missing task closes the swiped row and reports false.
              Task2 task = getTaskAt(position);
              if (task != null) {
                return ReminderUtils.isAgendaOwner(task);
              } else {
                updateSelectedItem();
                return false;
              }
            }

            @Override
            public boolean isFutureAgenda(int position) {
              // True for a future occurrence of an agenda, on task and checklist rows. Any other
              // row, or a position with no wrapper, gives false.
              ListItemWrapper wrapper = adapter.getItemWrapper(position);
              if (wrapper != null) {
                IListItemModel itemModel = wrapper.model;
                if (itemModel != null) {
                  if (itemModel instanceof TaskAdapterModel) {
                    return ReminderUtils.isFutureTask(((TaskAdapterModel) itemModel).getTask());
                  }
                  if (itemModel instanceof ChecklistAdapterModel) {
                    return ReminderUtils.isFutureTask(((ChecklistAdapterModel) itemModel).getTask());
                  }
                }
              }
              return false;
            }

            @Override
            public boolean canEditSubtask(int position) {
              Task2 task = getTaskAt(position);
              return task != null && task.isCompleted();
            }
          });

  /**
   * Handed to the completion undo bar in completeTask; its start event goes to the event bus in
   * search mode, otherwise it ends selection at the host and marks sync.
   */
  private TaskPairHolder.Listener taskPairListener =
      new TaskPairHolder.Listener() {
        @Override
        public void onStarted() {
          if (isFromSearch) {
            EventBusHelper.post(new TrueFlagHolder(true));
          } else {
            callback.onSelectionFinished();
            markNeedSync();
          }
        }

        @Override
        public void onFinished() {}
      };

  /**
   * Counts each tag over the tasks and compares the count with the task count: a tag on all tasks
   * is SELECT, on only some is HALF_SELECT. Example: three tasks with tag a on two and tag b on
   * all three give a as HALF_SELECT and b as SELECT. Tags on no task are absent from the result,
   * and null or empty tag sets add nothing.
   */
  static HashMap<String, TagSelectState> buildTagStates(List<Task2> tasks) {
    HashMap<String, Integer> tagCountMap = new HashMap<>();
    for (Task2 task : tasks) {
      Set<String> tags = task.getTags();
      if (tags != null && !tags.isEmpty()) {
        for (String tag : tags) {
          Integer count = tagCountMap.get(tag);
          if (count == null) {
            tagCountMap.put(tag, 1);
          } else {
            tagCountMap.put(tag, count + 1);
          }
        }
      }
    }

    HashMap<String, TagSelectState> tagStates = new HashMap<>();
    int total = tasks.size();
    for (String tag : tagCountMap.keySet()) {
      Integer count = tagCountMap.get(tag);
      if (count == null) {
        tagStates.put(tag, TagSelectState.UNSELECTED);
      } else if (count < total) {
        tagStates.put(tag, TagSelectState.HALF_SELECT);
      } else {
        tagStates.put(tag, TagSelectState.SELECT);
      }
    }
    return tagStates;
  }

  /**
   * The raw list is stored before filtering so later refreshes can filter it again; the shadow is
   * hidden when the list opens at the top.
   */
  public final void loadItems(ArrayList<ListItemWrapper> items, Constants.SortType sortType) {
    this.items = items;
    adapter.setItems(filterItems(items), sortType, false);

    if (isAtTop()) {
      searchHeaderShadow.setVisibility(View.GONE);
    }
  }

  // Hides the items that are currently being completed or removed by a swipe
  private ArrayList<ListItemWrapper> filterItems(ArrayList<ListItemWrapper> items) {
    ArrayList<ListItemWrapper> entries = new ArrayList<>();
    // With nothing hidden, the same list instance goes to the adapter.
    if (pendingDeleteId == -1 && undoItemId == -1) {
      return items;
    }
    for (ListItemWrapper entry : items) {
      // Rows without a model are kept; other rows are dropped when their id matches either hidden
      // id.
      if (entry.model == null || entry.model.getId() != undoItemId && entry.model.getId() != pendingDeleteId) {
        entries.add(entry);
      }
    }
    return entries;
  }

  /**
   * The position maps to the adapter's item id, which is looked up in the task service; callers
   * check the result for null.
   */
  final Task2 getTaskAt(int position) {
    long id = adapter.getItemId(position);
    return taskService.getTaskById(id);
  }

  /**
   * Raises the application-wide sync flag and the panel's needsRefresh.
   */
  public final void markNeedSync() {
    application.setNeedSync(true);
    needsRefresh = true;
  }

  private ProjectService projectService;

  /**
   * Without undo, a quota check that returns true only tells the host the data changed. Otherwise
   * an undo completes the task with restore, and a plain completion saves the task, sends the wear
   * broadcast, ends selection and marks sync; onPanelUpdated follows in both of those branches.
   */
  @Override
  public void completeItem(int position, boolean undo) {
    Task2 task = getTaskAt(position);
    if (!undo && new QuotaLimitManager(activity)
        .checkProjectTaskQuota(
            task.getProject().projectId,
            application.getAccountManager().getCurrentUser().title,
            application.getAccountManager().getCurrentUser().isCompleted(), true)) {
      callback.onDataChanged();
    } else {
      if (undo) {
        completeTask(task, true);
      } else {
        taskService.saveTask(task, false, true);
        application.sendWearDataChangedBroadcast();
        callback.onSelectionFinished();
        markNeedSync();
      }

      callback.onPanelUpdated();
    }
  }

  /** The list shown, set before loadItems: its folded sections are saved for it. */
  public ShareItem shareItem;

  @Override
  public ShareItem getSectionHeader() {
    return shareItem;
  }

  /**
   * Outside action mode nothing happens; inside it the mode is finished and the adapter's
   * selection cleared.
   */
  public final void refreshSelectionState() {
    if (actionMode.isActive()) {
      actionMode.finish();
      adapter.clearSelection();
    }
  }

  /**
   * All refresh requests go to the host.
   */
  final void requestRefresh() {
    callback.onRefresh();
  }

  private View findViewByIdSafe(int id) {
    return rootView.findViewById(id);
  }

  /**
   * Each position maps to its adapter item id and all ids are fetched in one service call, so an
   * empty set sends an empty id list. Id order follows the set's iteration order, not row order.
   */
  public final List<Task2> getTasksByIds(Set<Integer> positions) {
    if (positions.isEmpty()) {
      List<Task2> entryList = new ArrayList<>();
    }

    ArrayList<Long> ids = new ArrayList<>();
    for (Integer position : positions) {
      long id = adapter.getItemId(position);
      ids.add(id);
    }
    return taskService.getTasksByIds(ids);
  }

  /**
   * Resets the swipe, then rebinds the last swiped row, if one is recorded, and forgets it;
   * callers use it to close a swiped row after an action or a cancel.
   */
  public final void updateSelectedItem() {
    swipeHelper.resetSwipe();
    if (swipeHelper.getSwipedPosition() != -1) {
      adapter.notifyItemChanged(swipeHelper.getSwipedPosition());
      swipeHelper.clearSwipedPosition();
    }
  }

  public final void selectItems(Set<Integer> positions, boolean fromBatch) {
    // Both fields are stored before the empty check, so even an empty call overwrites them.
    lastSelectedIds = positions;
    this.fromBatch = fromBatch;
    if (positions == null || positions.isEmpty()) {
      return;
    }
    List<Task2> tasks = getTasksByIds(positions);
    if (tasks.isEmpty()) {
      return;
    }
    // One task opens the due dialog filled from that task; several open it with a merged model,
    // the flags from merging and whether all are recurring.
    if (tasks.size() == 1) {
      Task2 task = tasks.get(0);
      DueDataSetModel data =
          DueDataSetModel.ReminderStateBuilder.fromTask(task);
      DueDialogUtils.showDueDialog(fragment.getChildFragmentManager(), data);
    } else {
      DueDataSetModel data = new DueDataSetModel();
      HabitFlags flag =
          DueDataBuilder.INSTANCE.fillDueDataSetModel(data, tasks,
              null);
      boolean allRecurring = DueDataBuilder.INSTANCE.checkAllTasks(tasks);
      DueDialogUtils.showDueDialog(
          fragment.getChildFragmentManager(), data, flag, allRecurring);
    }
    // Reached only after a dialog has opened.
    cachedDatePick = new CacheForReopenQuickDatePickDialog(false, null, positions, fromBatch);
  }

  /**
   * Common ending of an edit: sync flag, then selection or swipe reset, host notice and a cleared
   * drag editor tracker.
   */
  public final void refreshAfterChange() {
    markNeedSync();
    if (actionMode.isActive()) {
      adapter.clearSelection();
      actionMode.updateTitle();
      refreshSelectionState();
    } else {
      updateSelectedItem();
    }
    callback.onDataChanged();
    DragEditorTracker.clear();
  }

  final void completeTask(Task2 task, boolean needRestore) {
    if (task == null) {
      return;
    }
    // The scope comes from getSingleTaskScope rather than from a scope callback.
    RepeatEditScope scope = RepeatEditHelper.INSTANCE.getSingleTaskScope(task);
    BatchUndoModel undoModel =
        TaskEditor.INSTANCE.checkTask(task, scope);
    // Only a non-null undo model is queued before the undo bar shows.
    if (undoModel != null)
      BatchUndoHelper.addUndoModel(undoModel);
    application.tryToSendBroadcast();
    // needRestore is passed on to the undo bar along with taskPairListener.
    BatchUndoHelper.showUndoButton(rootView, needRestore, taskPairListener);
    callback.onSelectionModeChanged();
  }

  public final List<Task2> getSelectedTasks() {
    return getTasksByIds(lastSelectedIds);
  }

  /**
   * Clears the due data of the tasks under the chosen scope rather than removing them; a cancel
   * still ends selection or closes the swipe.
   */
  public final void deleteTasks(List<Task2> tasks) {
    RepeatEditHelper.INSTANCE.resolveListScope(
        tasks,
        new RepeatEditHelper.Callback() {
          @Override
          public void onScopeChosen(RepeatEditScope scope) {
            if (scope == RepeatEditScope.CANCEL) {
              refreshAfterChange();
              return;
            }
            TaskEditor.INSTANCE.clearDueData(tasks, scope);
            refreshAfterChange();
            callback.onDataChanged();
          }

          @Override
          public Activity getActivity() {
            return activity;
          }
        });
  }

  private void showMoveToDialog(List<Task2> tasks) {
    // Task ids, not positions, go to the move dialog, under the same tag as the batch move.
    long[] ids = new long[tasks.size()];
    for (int i = 0; i < tasks.size(); i++) {
      ids[i] = tasks.get(i).getId();
    }
    FragmentDialogUtils.showDialog(
        ProjectPickerFragment.newInstance(ids),
        fragment.getChildFragmentManager(),
        "TaskMoveToDialogFragment");
  }

  /**
   * Filters the cached items again with the adapter's current sort type; loadItems must have run
   * first, since items starts null.
   */
  private void refreshList() {
    adapter.setItems(filterItems(items), adapter.sortType, false);
  }

  // True when all tasks belong to one project that has more than one member
  private boolean isInSharedProject(List<Task2> tasks) {
    // Example: two tasks in project 7 with userCount 3 give true; tasks from two projects, an
    // empty list or null give false.
    if (tasks != null) {
      Set<Long> projectIdSet = new HashSet<>();
      for (Task2 task : tasks) {
        projectIdSet.add(task.getProjectId());
      }
      if (projectIdSet.size() == 1
          && projectService.getProjectById(projectIdSet.iterator().next(), false).userCount
              > 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * SELECT adds the tag to every task, UNSELECTED removes it from every task, and HALF_SELECT
   * leaves each task as it was. Example: a as SELECT, b as HALF_SELECT and c as UNSELECTED turn
   * tasks with {b, c} and {c} into {a, b} and {a}.
   */
  private void applyTags(Map<String, ? extends TagSelectState> tagStates, List<Task2> tasks) {
    HashSet<String> addedTags = new HashSet<>();
    HashSet<String> removedTags = new HashSet<>();
    for (String tag : tagStates.keySet()) {
      if (TagSelectState.SELECT == tagStates.get(tag)) {
        addedTags.add(tag);
        continue;
      }
      if (TagSelectState.UNSELECTED == tagStates.get(tag)) {
        removedTags.add(tag);
      }
    }
    for (Task2 task : tasks) {
      Set<String> tags = task.getTags();
      // A null tag set is replaced so the additions have a set to go into.
      if (tags == null) {
        tags = new HashSet<>();
      }
      tags.addAll(addedTags);
      tags.removeAll(removedTags);
      task.setTags(tags);
    }
    // All tasks are saved in one call before the panel resets selection or swipe and notifies the
    // host.
    taskService.saveTasks(tasks);
    markNeedSync();
    if (actionMode.isActive()) {
      adapter.clearSelection();
      actionMode.updateTitle();
      refreshSelectionState();
    } else {
      updateSelectedItem();
    }
    callback.onDataChanged();
  }

  /**
   * Host hooks the panel calls after data edits, selection changes, refresh requests and row taps.
   */
  public interface Callback {
    void onDataChanged();

    void onSelectionFinished();

    void onRefresh();

    void onItemClicked(Task2 task);

    void onSelectionModeChanged();

    void onPanelUpdated();
  }
}
