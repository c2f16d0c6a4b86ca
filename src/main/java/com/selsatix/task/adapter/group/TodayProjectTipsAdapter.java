/*
 * Shows a one-button tip about the today project, and the cancel button stays hidden as the holder
 * leaves it. Tapping got-it marks the current user's feature prompt record as having shown the
 * today prompt and saves it. It then notifies the dismissal listener, and finally the optional
 * nextStepCallback.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.FeaturePromptRecord;
import com.selsatix.task.featureprompt.FeaturePromptHelper;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.FeaturePromptRecordService;

public final class TodayProjectTipsAdapter implements AdapterDelegate {
  private Activity activity;
  
  TaskListTipsManager.TipsListener listener;
  
  /**
   * Public and may be null. When set, it runs only after the record is saved and the listener has
   * been told.
   */
  public ActionCallback nextStepCallback;
  
  TodayProjectTipsAdapter(Activity activity, TaskListTipsManager.TipsListener listener) {
    this.activity = activity;
    this.listener = listener;
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    return new TipsViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.task_list_tips_item_layout, parent, false));
  }
  
  @Override
  public final long getItemId(int position) {
    // A fixed id shared by every position, different from the ids the other tip delegates return.
    return 33554432L;
  }
  
  @Override
  public final void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    TipsViewHolder tipsViewHolder = (TipsViewHolder)holder;
    tipsViewHolder.actionButton.setText(R.string.got_it);
    tipsViewHolder.tipText.setText(this.activity.getResources().getString(R.string.enter_today_project_tips));
    tipsViewHolder.leftIcon.setImageResource(R.drawable.newbie_tip_today_project);
    tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            FeaturePromptHelper featurePromptHelper = FeaturePromptHelper.INSTANCE;
            SelsaTixApplicationBase selsaTixApplicationBase = SelsaTixApplicationBase.getInstance();
            String userId = selsaTixApplicationBase.getCurrentUserId();
            // The record is loaded for the current user id and changed in place. It is saved
            // before either callback runs, so the flag is already stored when they are called.
            FeaturePromptRecord record = new FeaturePromptRecordService().getFeaturePromptRecord(userId);
            record.todayPrompt = true;
            FeaturePromptHelper.saveRecord(record);
            if (TodayProjectTipsAdapter.this.listener != null)
              TodayProjectTipsAdapter.this.listener.onTipsDismissed(); 
            if (TodayProjectTipsAdapter.this.nextStepCallback != null)
              TodayProjectTipsAdapter.this.nextStepCallback.onAction(); 
          }
        });
  }
}
