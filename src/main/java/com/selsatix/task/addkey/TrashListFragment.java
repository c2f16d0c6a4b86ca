/*
 * Shows the trash as a paged list of tasks and lets the user restore or permanently delete a
 * selection of them. loadList fetches up to the current page size of trash tasks, passing the ids
 * pending deletion, wraps them as ItemRefs and hands them to the adapter, adding a trailing row
 * while the presenter reports more. A long press starts selection mode, and the action mode
 * callback then reports the checked adapter positions. Those positions are kept in selectedIds and
 * turned into tasks through the adapter's item ids. The tasks are then either restored into a
 * project picked in a child dialog or deleted after a confirmation dialog, and the selected
 * positions survive a saved instance state.
 */
package com.selsatix.task.addkey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsDispatcher;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ItemRef;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.UserOrderView;
import com.selsatix.task.data.view.TaskListModel;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.EmptyViewFactory;
import com.selsatix.task.duedate.TaskPickerFragment;
import com.selsatix.task.duedate.TaskViewHelper;
import com.selsatix.task.duedate.TrashController;
import com.selsatix.task.duedate.TrashPresenter;
import com.selsatix.task.ui.scroll.ScrollElevation;
import com.selsatix.task.model.EmptyViewForListModel;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.IconTextView;
import com.selsatix.task.view.RecyclerViewEmptySupport;
import com.selsatix.task.holders.ActionModeEvent;
import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.adapter.group.TrashListAdapter;
import com.selsatix.task.resources.R;
import com.selsatix.task.undo.TaskUndoManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class TrashListFragment extends BaseListFragment implements
    TaskPickerFragment.TaskPickerCallback,
    TrashPresenter.OnClickTaskCallback {

  public static final String TAG = "ul";

  private TrashListAdapter adapter;
  /**
   * Bridges the action mode to this fragment: restore keeps the checked positions for
   * onProjectChoice and opens the picker, delete-forever asks for confirmation, and clearing or
   * destroying the mode posts ActionModeEvent 0 or 1 on the default EventBus.
   */
  private TrashActionModeCallback.TrashActionListener selectionCallback =
      new TrashActionModeCallback.TrashActionListener() {

    @Override
    public void restoreTasks(Set<Integer> checkedItems) {
      selectedIds = checkedItems;
      List<Task2> selectTasks = getTasksByIds(selectedIds);
      showRestoreTaskDialog(selectTasks);
    }

    @Override
    public void deleteTasksForever(TreeMap<Integer, Long> sortedTaskIds) {
      // A TreeMap yields its values in ascending key order, so the ids reach the dialog sorted by
      // their keys.
      showDeleteForeverDialog(new ArrayList<Long>(sortedTaskIds.values()));
    }

    @Override
    public void onSelectionCleared() {
      TrashListFragment.super.onSelectionModeStarted();
      org.greenrobot.eventbus.EventBus.getDefault().post(new ActionModeEvent(0));
    }

    @Override
    public void onSelectionStarted() {
      TrashListFragment.super.onSelectionModeEnded();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      TrashListFragment.super.onActionModeFinished(mode);
      org.greenrobot.eventbus.EventBus.getDefault().post(new ActionModeEvent(1));
    }
  };
  /**
   * Holds adapter positions, not task ids; getTasksByIds converts them and needs them to match the
   * adapter's current rows.
   */
  private Set<Integer> selectedIds = new HashSet<Integer>();
  private TrashPresenter presenter = new TrashPresenter(this);

  public TrashController trashController;

  public TrashListFragment() {
    // This model is replaced by a new TaskListModel on every loadList call.
    displayModel = new UserOrderView();
    this.trashController = new TrashController(SelsaTixApplicationBase.getInstance());
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.trash_list_view_layout;
  }

  @Override
  protected final void initView() {
    listView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.list);

    View emptyView = rootView.findViewById(R.id.empty_view_one_pane);
    View emptyViewImgBg = emptyView.findViewById(R.id.empty_view_img_bg);
    ViewUtils.changeEmptyViewImgBgForDarkOrTrueBlackTheme(emptyViewImgBg);
    listView.setEmptyView(emptyView);

    // The empty view's two icons, title and summary all come from the factory's trash model.
    EmptyViewFactory viewFactory = EmptyViewFactory.INSTANCE;
    EmptyViewForListModel m = viewFactory.emptyTrash();

    ImageView icLower = (ImageView) emptyView.findViewById(R.id.emptyView_img_lower);
    icLower.setImageResource(m.getIconLowerRes());
    IconTextView icUpper = (IconTextView) emptyView.findViewById(R.id.emptyView_img_upper);
    icUpper.setText(m.getIconUpperRes());
    TextView summary = (TextView) emptyView.findViewById(R.id.emptyView_summary);
    TextView title = (TextView) emptyView.findViewById(R.id.emptyView_title);

    summary.setText(m.getSummaryRes());
    title.setText(m.getTitleRes());

    listView.setLayoutManager(new LinearLayoutManager(activity));
    listView.setOnTouchListener(new ListTouchListener());
    adapter = new TrashListAdapter(activity, presenter);

    adapter.onItemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with version 0 the click sets it to max(0, 30) + 30 = 60, and later clicks give
        // 90, 120 and so on; because loadList also treats 0 as 30, the first click grows the page
        // from 30 to 60 rows.
        if (adapter.getItemModel(position) instanceof ILoadMode) {
          // The load-more row: the page grows by 30, as the Completed list's does.
          presenter.taskViewHelper.version = Math.max(presenter.taskViewHelper.version, 30) + 30;
          loadList();
        } else {
          TrashListFragment.this.onItemClicked(position);
        }
      }
    };
    adapter.onItemLongClickListener = new TrashListAdapter.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
          long id) {
        // The selection title is refreshed straight after entering selection mode, and returning
        // true marks the long press as handled.
        enterSelectionMode();
        refreshSelectionTitle();
        return true;
      }
    };
    listView.setAdapter(adapter);
    ScrollElevation.setupRecyclerView(listView,
        activity.findViewById(R.id.toolbar));

    // The action mode callback takes the adapter, so it is built only after the adapter exists.
    actionModeCallback = new TrashActionModeCallback(activity, adapter,
        selectionCallback);

    initListData();
  }

  @Override
  public final void notifyDataChanged() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public final int getListType() {
    return -1;
  }

  @Override
  public final Set<Long> getDeletedIds() {
    return TaskUndoManager.INSTANCE.getDeleteIds();
  }

  @Override
  public final void setData(ArrayList<ItemRef> itemRefs) {
    adapter.setData(itemRefs);
  }

  @Override
  public final ShareTaskListAdapter getAdapter() {
    return adapter;
  }

  @Override
  public final boolean isSelectionMode() {
    return inActionMode();
  }

  @Override
  public final ViewKey refreshList() {
    return loadList();
  }

  @Override
  protected final void onListUpdated() {

  }

  @Override
  public final ViewKey loadList() {
    // A fresh model is made on each load, and its title is pushed to the list callback before any
    // data is read.
    displayModel = new TaskListModel();
    listCallback.onTitleChanged(displayModel.getTitle());

    TrashPresenter presenter = this.presenter;
    ArrayList<ItemRef> itemRefArrayList = new ArrayList<ItemRef>();

    Set<Long> deleteIds = presenter.view.getDeletedIds();

    TaskViewHelper taskViewHelper = presenter.taskViewHelper;
    int limit = taskViewHelper.version;
    // fall back to a page of 30 tasks
    if (limit == 0) {
      limit = 30;
    }

    // Asks the task service for at most limit trash tasks, keyed by the current user's title and
    // given the deleted ids read just above.
    List<Task2> taskList = taskViewHelper.taskService.getTrashTasks(Integer.valueOf(limit)
        , taskViewHelper.application.getAccountManager().getCurrentUser().title
        , deleteIds);
    // A short page marks the helper as fully loaded, for example limit 60 with 45 rows returned; a
    // full page of 60 leaves the flag as it was, and nothing here sets it back to false.
    if (taskList.size() < limit) {
      taskViewHelper.loaded = true;
    }

    for (ListItemWrapper listItemWrapper : TaskViewHelper.buildTaskListModel(taskList).getItems()) {
      itemRefArrayList.add(ItemRef.fromItem(listItemWrapper));
    }

    // While the presenter reports more rows, an empty ItemRef is added as the last row, after all
    // task rows.
    if (presenter.hasMore()) {
      itemRefArrayList.add(ItemRef.empty());
    }

    presenter.view.setData(itemRefArrayList);

    // The list data is updated under the trash's special list id only after the adapter has
    // received its rows.
    updateListData(displayModel, "_special_id_trash");

    return displayModel.getViewKey();
  }

  @Override
  public final ViewKey switchList(ViewKey viewKey) {
    // Only a trash list id triggers a reload; any other key is answered with the default key, and
    // the shown rows stay as they are.
    if (!SpecialListIds.isTrashSpecialId(viewKey.viewId)) {
      return ViewKey.ofDefault();
    }
    return loadList();
  }

  @Override
  public final void onGroupChanged(int gid) {
    // do nothing
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Positions are saved only when at least one is selected, and onViewStateRestored replaces the
    // set only when a non-empty list comes back, so an empty restore keeps the current set.
    if (selectedIds != null && selectedIds.size() > 0) {
      outState.putIntegerArrayList("extra_move_to_project_task_list",
          new ArrayList<Integer>(selectedIds));
    }
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      List<Integer> idList = savedInstanceState.
          getIntegerArrayList("extra_move_to_project_task_list");
      if (idList != null && idList.size() > 0) {
        selectedIds = new HashSet<Integer>(idList);
      }
    }
  }

  public final void showDeleteForeverDialog(final ArrayList<Long> ids) {
    final GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(R.string.dialog_delete_selected_task_forever_title);
    // A single id picks the one-task confirmation text; any other count, including zero, picks the
    // plural one.
    dialog.setMessageResId(
        ids.size() == 1 ? R.string.dialog_delete_task_forever_confirm
            : R.string.dialog_delete_selected_task_forever_content);
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        trashController.deleteForever(ids);
        loadList();

        AnalyticsDispatcher.getAnalyticsDispatcher2()
            .trackEvent("batch", "trash_delete_forever");
      }
    });
    dialog.setNeutralButton(R.string.btn_cancel, null);
    // The dismiss listener runs for confirm and cancel alike, so action mode ends whichever button
    // closes the dialog.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        finishActionMode();
      }
    });
    dialog.show();
  }

  @Override
  public final void onProjectChoice(Project project) {
    boolean needRefresh = false;
    // selectedIds were stored by the restore callback before the picker opened; an empty result
    // makes this method do nothing, not even reload.
    List<Task2> selectTasks = getTasksByIds(selectedIds);
    if (selectTasks.size() > 0) {
      trashController.restoreTasks(selectTasks, project);
      for (Task2 task : selectTasks) {
        // Every restored task has its reminder unset; needRefresh becomes true on the first task,
        // which the outer size check guarantees exists.
        unsetReminder(task);
        needRefresh = true;
      }

      // With action mode active, needReload is set before finishActionMode runs; otherwise only
      // the list reload and the activity refresh below run.
      if (isActionModeActive()) {
        if (needRefresh) {
          needReload = true;
        }
        finishActionMode();
      }
      loadList();
      activity.refreshTaskList();

      AnalyticsDispatcher.getAnalyticsDispatcher2()
          .trackEvent("batch", "trash_restore");
    }
  }

  @Override
  protected final List<Task2> getTasksByIds(Set<Integer> taskIds) {
    ArrayList<Long> selectedIds = new ArrayList<Long>();
    for (Integer position : taskIds) {
      // Each position is turned into a task id through the adapter's current rows, so a reload
      // between selection and this call can map a position to a different task.
      selectedIds.add(adapter.getItemId(position));
    }
    return taskService.getTasksByIds(selectedIds);
  }

  private void showRestoreTaskDialog(List<Task2> selectTasks) {
    AppLog.d(TAG, "in showRestoreTaskDialog");
    long[] taskIds = new long[selectTasks.size()];
    // The picker takes a primitive array of the selected task ids; onProjectChoice, from the
    // TaskPickerCallback this fragment implements, is where the restore happens.
    for (int i = 0; i < selectTasks.size(); i++) {
      taskIds[i] = selectTasks.get(i).getId();
    }
    androidx.core.app.FragmentDialogUtils.showDialog(
        TaskPickerFragment.newInstance(taskIds, R.string.dialog_title_restore_to_list),
        getChildFragmentManager(), "TaskRestoreDialogFragment");
  }

}
