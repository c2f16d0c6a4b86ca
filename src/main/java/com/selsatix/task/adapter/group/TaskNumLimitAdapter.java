/*
 * Shows a tip row saying a task count limit has been reached, filling in the limit number read
 * from LimitsService. The row's sort entry supplies an id. Both buttons store the current time
 * under a preference key built from that id, switch off the start-date update flag and notify the
 * listener. The action button first opens help for the "exceed_task_count" topic.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.Limits;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.LimitsService;
import com.selsatix.task.utils.HelpLauncher;

public final class TaskNumLimitAdapter implements AdapterDelegate {
  
  private ShareTaskListAdapter controller;
  
  Activity activity;
  
  private TaskListTipsManager.TipsListener listener;
  
  public TaskNumLimitAdapter(ShareTaskListAdapter shareTaskListAdapter, TaskListTipsManager.TipsListener tipsListener) {
    this.controller = shareTaskListAdapter;
    this.activity = shareTaskListAdapter.activity;
    this.listener = tipsListener;
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    return new TipsViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.task_list_tips_item_layout, parent, false));
  }
  
  @Override
  public final long getItemId(int position) {
    // A fixed id for every position, distinct from the constants the other tip delegates return.
    return 524288L;
  }
  
  @Override
  public final void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    TipsViewHolder tipsViewHolder = (TipsViewHolder)holder;
    Limits limits = (new LimitsService()).getLimitsByAccountType(false);
    // The limit's projectTaskNumber fills the single format argument of the task_num_limit string.
    String limitText = activity.getResources().getString(R.string.task_num_limit, new Object[] { Integer.valueOf(limits.projectTaskNumber) });
    tipsViewHolder.tipText.setText(limitText);
    // Precondition: the wrapper at this position exists and its sortEntry is a
    // SortEntry.TaskNumItem. Otherwise this dereference or cast throws. The id is captured for
    // both click handlers.
    long itemId = ((SortEntry.TaskNumItem)controller.getItemInfo(position).sortEntry).id;
    tipsViewHolder.cancelButton.setVisibility(View.VISIBLE);
    tipsViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // The key joins the fixed prefix with the id, so an id of 42 writes the current epoch
            // milliseconds under show_task_num_exceeded_42. Each limit tip therefore keeps its own
            // timestamp.
            PreferencesHelper.getInstance().setLong("show_task_num_exceeded_".concat(String.valueOf(itemId)), System.currentTimeMillis());
            PreferencesHelper.getInstance().setNeedUpdateStartDate(false);
            if (TaskNumLimitAdapter.this.listener != null)
              TaskNumLimitAdapter.this.listener.onTipsDismissed(); 
          }
        });
    tipsViewHolder.leftIcon.setImageResource(R.drawable.task_num_limit);
    tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            ActivityCallbacks activityCallbacks;
            // An activity that does not implement ActivityCallbacks passes null to the help
            // launcher.
            if (activity instanceof ActivityCallbacks) {
              activityCallbacks = (ActivityCallbacks)activity;
            } else {
              activityCallbacks = null;
            } 
            HelpLauncher.launchHelp(activity, "exceed_task_count", activityCallbacks);
            PreferencesHelper.getInstance().setLong("show_task_num_exceeded_".concat(String.valueOf(itemId)), System.currentTimeMillis());
            PreferencesHelper.getInstance().setNeedUpdateStartDate(false);
            if (TaskNumLimitAdapter.this.listener != null)
              TaskNumLimitAdapter.this.listener.onTipsDismissed(); 
          }
        });
  }
}
