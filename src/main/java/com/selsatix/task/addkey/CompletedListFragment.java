package com.selsatix.task.addkey;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.adapter.PopupItemClickListener;
import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.TaskPageLoadPresenter;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.PageKey;
import com.selsatix.task.view.RecyclerViewEmptySupport;

import java.util.HashSet;

/**
 * The Completed list: the done tasks of every open list, the latest first, a page at a time. The
 * first page shows when the list opens; a tap on the load-more row at its end loads the next.
 */
public class CompletedListFragment extends BaseListFragment implements
    TaskPageLoadPresenter.PageView, ShareTaskListAdapter.ExpandStateListener {

  /** No list sids: the done tasks of all lists. */
  private final PageKey page = new PageKey(new HashSet<String>());
  private final TaskPageLoadPresenter presenter = new TaskPageLoadPresenter(this);
  private TaskListAdapter adapter;

  @Override
  protected final int getLayoutId() {
    return R.layout.completed_list_view_layout;
  }

  @Override
  protected final void initView() {
    listView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.list);
    listView.setLayoutManager(new LinearLayoutManager(activity));
    adapter = new TaskListAdapter(activity, listView, null, this);
    adapter.onItemClickListener = new PopupItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        if (adapter.getItemModel(position) instanceof ILoadMode) {
          presenter.loadMore();
        } else {
          onItemClicked(position);
        }
      }
    };
    listView.setAdapter(adapter);
    initListData();
  }

  /** Shows the first page; once shown, the list stays as it is until more is asked for. */
  @Override
  public final ViewKey loadList() {
    presenter.loadMore();
    return super.loadList();
  }

  @Override
  public final PageKey getCurrentPage() {
    return page;
  }

  @Override
  public final void showPage(ShareItem shareItem) {
    listCallback.onTitleChanged(shareItem.getTitle());
    updateListData(shareItem, "_special_id_completed");
    adapter.setItems(shareItem.getItems(), shareItem.getSortType(), true);
  }

  /** The load is over: the load-more row shows its button (mode 3) instead of the spinner. */
  @Override
  public final void onLoadFinished() {
    for (ListItemWrapper row : displayModel.getItems()) {
      if (row.model instanceof ILoadMode) {
        ((ILoadMode) row.model).setLoadMode(3);
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * A row's check box was tapped. A cleared box reopens the task (the adapter has already marked
   * it open) when its list's task limit allows; over the limit the task stays done. A ticked box
   * completes it again. The row stays where it is until the list is opened again.
   */
  @Override
  public final void completeItem(int position, boolean checked) {
    Task2 task = ((TaskAdapterModel) adapter.getItemModel(position)).getTask();
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    if (!checked && new QuotaLimitManager(activity).checkProjectTaskQuota(task.getProjectId(),
        application.getAccountManager().getCurrentUser().title,
        application.getAccountManager().getCurrentUser().isCompleted(), true)) {
      task.setCompleted(true);
    } else {
      task.setCompleted(checked);
      taskService.saveTask(task, false, true);
    }
    adapter.notifyItemChanged(position);
  }

  @Override
  public final ShareItem getSectionHeader() {
    return displayModel;
  }

  @Override
  public final ShareTaskListAdapter getAdapter() {
    return adapter;
  }

  @Override
  public final void notifyDataChanged() {
    adapter.notifyDataSetChanged();
  }
}
