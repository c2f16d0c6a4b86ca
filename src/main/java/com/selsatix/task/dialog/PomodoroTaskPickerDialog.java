/*
 * Lets the user pick a task to start a pomodoro on, wrapping a GTasksDialog rather than being a
 * fragment. The constructor inflates the layout, wires a task adapter and loads the initial list
 * through loadTasks, which also sets selectedProject. The title row opens TaskListPickerFragment
 * to reload with another list or filter, and the search button opens PomoTaskSearchDialog. A
 * chosen task is passed to the TaskPickListener and the dialog closes. show registers with the
 * event bus and the dismiss listener unregisters, so a DismissDialogEvent reaches it only in
 * between.
 */
package com.selsatix.task.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.FragmentDialogUtils;
import androidx.fragment.app.FragmentManager;

import com.selsatix.task.duedate.TaskListDataProvider;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ListViewBase;
import com.selsatix.task.data.view.ProjectView;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.IconTextView;
import com.selsatix.task.view.RecyclerViewEmptySupport;
import com.selsatix.task.view.WrapContentLinearLayoutManager;
import com.selsatix.task.featureprompt.FeaturePromptHelper;
import com.selsatix.task.holders.DismissDialogEvent;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.resources.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PomodoroTaskPickerDialog {

  /**
   * May stay null, in which case selections only dismiss the dialog and send no analytics.
   */
  TaskPickListener listener;
  private PomoTaskAdapter          adapter;
  /**
   * Starts as the Today list but is replaced by the constructor's loadTasks call. It is the key
   * reported with each task tapped in the list.
   */
  ViewKey selectedProject = ViewKey.of(SpecialListIds.TODAY_LIST_ID.longValue());
  GTasksDialog    dialog;
  private TextView        emptySummary;
  private TextView        emptyTitle;
  private LinearLayout    emptyLayout;
  private TextView        projectTitle;
  private RecyclerViewEmptySupport recyclerView;
  private IconTextView             searchButton;

  private TextView       startPomoTips;
  private RelativeLayout titleLayout;

  private PomodoroTaskPickerDialog(final Context context, FragmentManager fragmentManager, ViewKey viewKey) {
    dialog = new GTasksDialog(context);
    dialog.setViewResId(R.layout.choose_pomodoro_task_layout);

    titleLayout = (RelativeLayout) dialog.findViewById(R.id.title_layout);
    projectTitle = (TextView) dialog.findViewById(R.id.project_title);
    searchButton = (IconTextView) dialog.findViewById(R.id.search_btn);
    startPomoTips = (TextView) dialog.findViewById(R.id.start_pomo_tips);
    recyclerView = (RecyclerViewEmptySupport) dialog.findViewById(R.id.recyclerView);
    emptyLayout = (LinearLayout) dialog.findViewById(R.id.empty_layout);
    emptyTitle = (TextView) dialog.findViewById(R.id.emptyView_title);
    emptySummary = (TextView) dialog.findViewById(R.id.emptyView_summary);
    ViewUtils.changeEmptyViewImgBgForDarkOrTrueBlackTheme(dialog.findViewById(R.id.empty_view_img_bg));
    PomoTaskAdapter.OnTaskClickListener o1 = new PomoTaskAdapter.OnTaskClickListener() {

      @Override
      public final void onTaskClick(long l1) {
        FeaturePromptHelper promptHelper = FeaturePromptHelper.INSTANCE;
        // Any interaction with the picker marks the Today prompt as shown; the same call appears
        // in list selection and in search.
        FeaturePromptHelper.markTodayPromptShown();
        if (listener != null) {
          listener.onTaskSelected(l1, selectedProject);
          if (SpecialListIds.isTodayId(selectedProject.viewId)) {
            AnalyticsHelper.getAnalyticsDispatcher2()
                .sendPomoEvent("select_task", "today");
          } else {
            AnalyticsHelper.getAnalyticsDispatcher2()
                .sendPomoEvent("select_task", "list");
          }
        }
        dialog.dismiss();
      }
    };
    recyclerView.setHasFixedSize(false);
    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
    adapter = new PomoTaskAdapter(context, o1);
    recyclerView.setAdapter(adapter);
    // When the adapter has no rows, the empty layout takes the list's place, and updateEmptyState
    // sets its text.
    recyclerView.setEmptyView(emptyLayout);
    final TaskListDataProvider provider = new TaskListDataProvider();
    loadTasks(provider, viewKey);
    titleLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View view) {
        TaskListPickerFragment pickerFragment = TaskListPickerFragment.newInstance(selectedProject);
        pickerFragment.selectionListener = new TaskListPickerFragment.SelectionListener() {

          @Override
          public final void onItemSelected(SidebarNode item) {
            FeaturePromptHelper promptHelper = FeaturePromptHelper.INSTANCE;
            FeaturePromptHelper.markTodayPromptShown();
            // Filters reload through ViewKey.ofSortKey with the filter id, and nodes passing
            // isTask or isClosed reload by project id. Any other node leaves the current list in
            // place.
            if (item.isFilterItem()) {
              loadTasks(provider,
                  ViewKey.ofSortKey(((Filter2) item.data).id.longValue()));
            } else if (item.isTask() || item.isClosed()) {
              loadTasks(provider, ViewKey.of(((Project) item.data).projectId.longValue()));
            }
          }
        };
        FragmentDialogUtils.showDialog(pickerFragment, fragmentManager,
            "ChoosePomodoroProjectDialogFragment");
      }
    });
    searchButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View view) {
        FeaturePromptHelper promptHelper = FeaturePromptHelper.INSTANCE;
        FeaturePromptHelper.markTodayPromptShown();
        Context searchContext = context;
        PomoTaskSearchDialog searchDialog = new PomoTaskSearchDialog(searchContext);
        searchDialog.callback = new PomoTaskSearchDialog.Callback() {

          @Override
          public final void onTaskSelected(long l1) {
            if (listener != null) {
              // Search results are always reported against the Today list key, whatever list is
              // loaded.
              listener.onTaskSelected(l1, ViewKey.of(SpecialListIds.TODAY_LIST_ID.longValue()));
              AnalyticsHelper.getAnalyticsDispatcher2()
                  .sendPomoEvent("select_task", "search");
            }
            dialog.dismiss();
          }
        };
        // The show listener is set before show, so it runs on the first display.
        searchDialog.dialog.setOnShowListener(new PomoTaskSearchDialog.ShowListener(searchDialog));
        searchDialog.dialog.show();
      }
    });
    // Labelled cancel, with no listener of its own.
    dialog.setPositiveButton(R.string.btn_cancel, null);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public final void onDismiss(DialogInterface di) {
        // Balances the register in show, so the event bus stops delivering DismissDialogEvent once
        // the dialog is closed.
        EventBusHelper.unregister(PomodoroTaskPickerDialog.this);
      }
    });
  }

  public static PomodoroTaskPickerDialog newInstance(final Context context, FragmentManager fragmentManager,
      ViewKey viewKey) {
    return new PomodoroTaskPickerDialog(context, fragmentManager, viewKey);
  }

  public final void setListener(TaskPickListener listener) {
    this.listener = listener;
  }

  /**
   * Called once from the constructor and again on each picker selection, reusing the same
   * provider. Today views sort by due date, while other ListViewBase views and ProjectView sort by
   * user order, before the items are taken.
   */
  final void loadTasks(TaskListDataProvider provider, ViewKey viewKey) {
    selectedProject = viewKey;
    ShareItem shareItem = provider.getListData(viewKey);
    if (shareItem instanceof ListViewBase) {
      if (SpecialListIds.isTodayId(viewKey.viewId)) {
        ((ListViewBase) shareItem).setSortType(Constants.SortType.DUE_DATE);
      } else {
        ((ListViewBase) shareItem).setSortType(Constants.SortType.USER_ORDER);
      }
    } else if (shareItem instanceof ProjectView) {
      ((ProjectView) shareItem).sortBy(Constants.SortType.USER_ORDER);
    }
    ArrayList<ListItemWrapper> list = shareItem.getItems();
    // Only the rows left after filtering reach the adapter, and the empty state counts those
    // remaining rows.
    filterSelectable(list);
    adapter.setItems(list);
    projectTitle.setText(shareItem.getTitle());
    updateEmptyState(list.size());
  }

  /**
   * With zero rows, the start tip hides and the empty summary depends on the pomo prompt flag: a
   * pending prompt gives the summary with tips, otherwise the switch-or-search hint. With rows
   * present, the start tip shows only while the prompt is pending.
   */
  private void updateEmptyState(int i) {
    if (i == 0) {
      startPomoTips.setVisibility(View.GONE);
      FeaturePromptHelper promptHelper = FeaturePromptHelper.INSTANCE;
      if (FeaturePromptHelper.shouldShowPomoTaskPrompt()) {
        emptySummary.setText(R.string.no_tasks_summary_with_tips);
        return;
      }
      emptySummary.setText(R.string.tips_switch_to_another_list_or_search_for_one);
      return;
    }
    FeaturePromptHelper promptHelper = FeaturePromptHelper.INSTANCE;
    if (FeaturePromptHelper.shouldShowPomoTaskPrompt()) {
      startPomoTips.setVisibility(View.VISIBLE);
    } else {
      startPomoTips.setVisibility(View.GONE);
    }
  }

  /**
   * Rows with no model, a checklist model or a calendar event model are gathered first and removed
   * afterwards, because removing during the for-each would throw ConcurrentModificationException.
   * For example, rows with a null model, a checklist model and some other model leave only the
   * last row.
   */
  private static void filterSelectable(ArrayList<ListItemWrapper> list) {
    ArrayList list1 = new ArrayList();
    for (ListItemWrapper item : list) {
      if (item.model == null || (item.model instanceof ChecklistAdapterModel)
          || (item.model instanceof CalendarEventAdapterModel)) {
        list1.add(item);
      }
    }
    list.removeAll(list1);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEvent(DismissDialogEvent event) {
    GTasksDialog currentDialog = dialog;
    if (currentDialog != null && currentDialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Registration comes before show so that events arriving while the dialog is visible are
   * received; the dismiss listener undoes it.
   */
  public final void show() {
    EventBusHelper.register(this);
    dialog.show();
  }

  public interface TaskPickListener {

    /**
     * Receives the task id and the list key it was picked under.
     */
    void onTaskSelected(long l, ViewKey viewKey);
  }
}
