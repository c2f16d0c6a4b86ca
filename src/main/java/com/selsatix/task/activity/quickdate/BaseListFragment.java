package com.selsatix.task.activity.quickdate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.addkey.BaseActionModeCallback;
import com.selsatix.task.calendar.CalendarEventCache;
import com.selsatix.task.controller.SelectableEntries;
import com.selsatix.task.controller.TagPickerDialog;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ItemRef;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.DataLoader;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.undo.CalendarUndoHelper;
import com.selsatix.task.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list shown in the main pane of the main screen. The controller hands it the back key when no
 * drawer, detail or calendar pane takes it first.
 *
 * <p>A list that lays out its own view from {@link #getLayoutId()} gets it inflated here, then
 * {@link #initView()}; it shows the rows of its display model in {@link #listView}, and selects
 * rows in the action mode of {@link #actionModeCallback}.
 */
public abstract class BaseListFragment extends Fragment
    implements ShareTaskListAdapter.ExpandStateListener {

  /** Told the title of the list shown. */
  public interface ListCallback {
    void onTitleChanged(String title);
  }

  protected MeTaskActivity activity;
  protected TaskService taskService;
  protected View rootView;
  protected RecyclerViewEmptySupport listView;
  /** The list shown: its title, key and rows. */
  protected ShareItem displayModel;
  protected ListCallback listCallback = new ListCallback() {
    @Override
    public void onTitleChanged(String title) {
      if (activity != null) {
        activity.setTitle(title);
      }
    }
  };
  protected BaseActionModeCallback actionModeCallback;
  /** Set when the rows changed during a selection; the list is loaded again when it ends. */
  protected boolean needReload = false;
  /** Loads the rows of the list's key; set by a list that loads through one. */
  protected DataLoader dataLoader;
  /** Hides a swiped calendar event behind the undo bar. */
  protected final EventSelector eventSelector = new EventSelector();
  /**
   * The id of a task, and the date repeat hash of a calendar event, left out of the rows while
   * they are loaded; -1 for none.
   */
  protected long repeatId = -1;
  protected int repeatHashCode = -1;
  /** True while the list loads its rows. */
  protected boolean loading = false;
  private static final String ARG_SCOPE = "extra_scope";

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    activity = (MeTaskActivity) context;
    taskService = SelsaTixApplicationBase.getInstance().getTaskService();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(getLayoutId(), container, false);
    initView();
    return rootView;
  }

  /** Gives the fragment the key of the list it opens with. */
  public static <T extends BaseListFragment> T withScope(T fragment, ViewKey key) {
    Bundle args = new Bundle();
    args.putParcelable(ARG_SCOPE, key);
    fragment.setArguments(args);
    return fragment;
  }

  /** The key of the list shown; before the first load, the key the fragment was opened with. */
  protected ViewKey getCurrentViewKey() {
    ViewKey key = displayModel == null ? null : displayModel.getViewKey();
    if ((key == null || key.isDefault()) && getArguments() != null) {
      key = getArguments().getParcelable(ARG_SCOPE);
    }
    return key == null ? ViewKey.ofDefault() : key;
  }

  /** The layout of the list's view. */
  protected int getLayoutId() {
    return 0;
  }

  /** Finds the views of the inflated layout and shows the list. */
  protected void initView() {
  }

  /**
   * Returns true when the list used the back key itself (to end its selection), false to let the
   * activity handle it.
   */
  public boolean onBackPressed() {
    if (isActionModeActive()) {
      finishActionMode();
      return true;
    }
    return false;
  }

  // The list's model and rows

  /** Shows the list's first page. */
  protected void initListData() {
    loadList();
  }

  /**
   * The list was loaded into this model: it becomes the list shown, and the rows are redrawn.
   *
   * @param listId the id of the list, as a special list names it
   */
  protected void updateListData(ShareItem model, String listId) {
    displayModel = model;
    onListUpdated();
  }

  /** Runs after the list shown was loaded. */
  protected void onListUpdated() {
  }

  /** Redraws the rows. */
  public void notifyDataChanged() {
  }

  /** The kind of list; -1 for none of the task lists. */
  public int getListType() {
    return -1;
  }

  /** The tasks to leave out of the list: those the undo bar holds as deleted. */
  public Set<Long> getDeletedIds() {
    return Collections.emptySet();
  }

  public void setData(ArrayList<ItemRef> itemRefs) {
  }

  public ShareTaskListAdapter getAdapter() {
    return null;
  }

  public boolean isSelectionMode() {
    return inActionMode();
  }

  /** Loads the list again; returns its key. */
  public ViewKey refreshList() {
    return loadList();
  }

  /** Loads the list shown; returns its key. */
  public ViewKey loadList() {
    return displayModel == null ? ViewKey.ofDefault() : displayModel.getViewKey();
  }

  /** Shows the list with this key, when this fragment shows lists of its kind. */
  public ViewKey switchList(ViewKey viewKey) {
    return ViewKey.ofDefault();
  }

  public void onGroupChanged(int gid) {
  }

  /** The list shown, whose fold state the adapter keeps. */
  @Override
  public ShareItem getSectionHeader() {
    return displayModel;
  }

  /** A row's check box was tapped: its task is completed or reopened, and the list loaded again. */
  @Override
  public void completeItem(int position, boolean checked) {
    Task2 task = getTaskAt(position);
    if (task != null) {
      task.setCompleted(checked);
      taskService.saveTask(task, false, true);
      SelsaTixApplicationBase.getInstance().setNeedSync(true);
    }
    loadList();
  }

  /** The task of the row at the position (a later occurrence's row gives its task), or null. */
  protected Task2 getTaskAt(int position) {
    IListItemModel model = getAdapter().getItemModel(position);
    return taskService.getTaskById(model instanceof TaskAdapterModel ? model.getId()
        : getAdapter().getItemId(position));
  }

  /** Opens the task in its detail. */
  protected void showTaskDetail(Task2 task) {
    activity.openTask(new IntentParams(Intent.ACTION_VIEW, task.getId(), getCurrentViewKey()));
  }

  /** Picks the tags of the task at the position; the picked ones are saved on it. */
  protected void onAddTagAt(int position) {
    final Task2 task = getTaskAt(position);
    TagPickerDialog.showForTags(task.getTags() != null ? task.getTags() : new HashSet<String>(),
        activity.getSupportFragmentManager(),
        new TagPickerDialog.TagsPickedListener() {
          @Override
          public void onTagsPicked(Set<String> tags) {
            task.setTags(tags);
            taskService.saveTask(task, false, true);
            SelsaTixApplicationBase.getInstance().setNeedSync(true);
            loadList();
          }
        });
  }

  /** The tasks at these positions of the list. */
  protected List<Task2> getTasksByIds(Set<Integer> positions) {
    ArrayList<Long> ids = new ArrayList<>();
    ShareTaskListAdapter adapter = getAdapter();
    for (Integer position : positions) {
      ids.add(adapter.getItemId(position));
    }
    return taskService.getTasksByIds(ids);
  }

  /**
   * A row was tapped: in a selection it is selected or unselected; otherwise its task, or its
   * event, opens.
   */
  protected void onItemClicked(int position) {
    ShareTaskListAdapter adapter = getAdapter();
    if (isActionModeActive()) {
      adapter.toggleSelection(position);
      adapter.notifyDataSetChanged();
      refreshSelectionTitle();
      return;
    }
    long taskId = adapter.getItemId(position);
    if (taskId <= 0) {
      return;
    }
    ViewKey key = displayModel == null ? ViewKey.ofDefault() : displayModel.getViewKey();
    if (adapter.getItemModel(position) instanceof CalendarEventAdapterModel) {
      activity.openTask(IntentParams.ofEvent(
          ((CalendarEventAdapterModel) adapter.getItemModel(position)).getCalendarEvent(), key));
      return;
    }
    // The row of a later occurrence opens on that occurrence.
    ListItemWrapper row = adapter.getItemInfo(position);
    activity.openTask(row != null && row.model instanceof TaskAdapterModel
        ? row.model.buildTaskContext(key) : new IntentParams(Intent.ACTION_VIEW, taskId, key));
  }

  /**
   * Drops the alarms set for the task, and sets those its state still calls for (none while it
   * is in the trash or done).
   */
  protected void unsetReminder(Task2 task) {
    ReminderUtils.scheduleReminders(task);
  }

  // The selection

  /** Starts the action mode of the selection, unless it runs. */
  protected void enterSelectionMode() {
    if (!isActionModeActive()) {
      activity.startSupportActionMode(actionModeCallback);
    }
  }

  protected void refreshSelectionTitle() {
    if (actionModeCallback != null) {
      actionModeCallback.refreshTitle();
    }
  }

  protected boolean isActionModeActive() {
    return actionModeCallback != null && actionModeCallback.isActive();
  }

  protected boolean inActionMode() {
    return isActionModeActive();
  }

  protected void finishActionMode() {
    if (actionModeCallback != null) {
      actionModeCallback.finish();
    }
  }

  /** The action mode of the selection was made. */
  protected void onSelectionModeStarted() {
  }

  /** The selection ended. */
  protected void onSelectionModeEnded() {
  }

  /** The action mode closed: a list changed meanwhile is loaded again. */
  protected void onActionModeFinished(ActionMode mode) {
    if (needReload) {
      needReload = false;
      loadList();
    }
  }

  /** Holds the adapter of a list. */
  public static class Wrapper {
    public final ShareTaskListAdapter adapter;

    public Wrapper(ShareTaskListAdapter adapter) {
      this.adapter = adapter;
    }
  }

  /**
   * Hides a calendar event of the list shown behind the undo bar; the list is loaded again when
   * the bar goes.
   */
  public class EventSelector {
    private ViewKey key;

    public void setKey(ViewKey key) {
      this.key = key;
    }

    public void selectEvent(CalendarEventAdapterModel model) {
      CalendarUndoHelper.INSTANCE.addUndoModel(
          CalendarEventCache.getInstance().buildUndoModel(model.getCalendarEvent()));
      CalendarUndoHelper.INSTANCE.showUndoButton(rootView,
          new SelectableEntries.SelectionListener() {
            @Override
            public void onChanged() {
            }

            @Override
            public void onChanged(boolean isShowing) {
              if (key != null && key.equals(getCurrentViewKey())) {
                loadList();
              }
            }
          });
    }
  }

  /**
   * Touches on the list; they are left to the list.
   */
  public class ListTouchListener implements View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      return false;
    }
  }
}
