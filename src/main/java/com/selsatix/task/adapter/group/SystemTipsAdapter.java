/*
 * Renders a single help-center tip row in a task list, using the shared tips layout and
 * TipsViewHolder. Both buttons clear the "show_task_system_tips" preference flag, log the same
 * analytics event and tell the listener the tip was dismissed. Only the go-now button then logs a
 * completion event and opens the help center from the stored activity.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.GetStartHelper;
import com.selsatix.task.duedate.TipsPrefs;
import com.selsatix.task.resources.R;

public final class SystemTipsAdapter implements AdapterDelegate {
  Activity activity;
  
  private TaskListTipsManager.TipsListener listener;
  
  SystemTipsAdapter(Activity activity, TaskListTipsManager.TipsListener listener) {
    this.activity = activity;
    this.listener = listener;
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    return new TipsViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.task_list_tips_item_layout, parent, false));
  }
  
  @Override
  public final long getItemId(int position) {
    // Returns the same fixed id for every position, and it differs from the constants the other
    // tip delegates here return, so this tip row keeps one stable identity in the list.
    return 1048576L;
  }
  
  @Override
  public final void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    TipsViewHolder tipsViewHolder = (TipsViewHolder)holder;
    // The holder hides the cancel button by default, so this tip has to make it visible on every
    // bind.
    tipsViewHolder.cancelButton.setVisibility(View.VISIBLE);
    tipsViewHolder.cancelButton.setText(R.string.btn_later);
    tipsViewHolder.actionButton.setText(R.string.btn_go_now);
    tipsViewHolder.tipText.setText(this.activity.getResources().getString(R.string.newbie_tips_task_system));
    tipsViewHolder.leftIcon.setImageResource(R.drawable.ic_task_system);
    tipsViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // The flag is cleared before the listener is notified, which is the same first step
            // the go-now button takes.
            TipsPrefs.getInstance().dismissFlag("show_task_system_tips");
            AnalyticsHelper.getInstance().sendEvent("help_center", "workflow_banner_show");
            if (SystemTipsAdapter.this.listener != null)
              SystemTipsAdapter.this.listener.onTipsDismissed(); 
          }
        });
    tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            TipsPrefs.getInstance().dismissFlag("show_task_system_tips");
            AnalyticsHelper.getInstance().sendEvent("help_center", "workflow_banner_show");
            if (SystemTipsAdapter.this.listener != null)
              SystemTipsAdapter.this.listener.onTipsDismissed(); 
            // This is logged after the shared dismissal steps, so a go-now tap records both the
            // shared event and this completion event before the help center opens.
            AnalyticsHelper.getInstance().sendEvent("help_center", "workflow_banner_done");
            GetStartHelper getStartHelper = GetStartHelper.INSTANCE;
            GetStartHelper.openHelpCenter(SystemTipsAdapter.this.activity);
          }
        });
  }
}
