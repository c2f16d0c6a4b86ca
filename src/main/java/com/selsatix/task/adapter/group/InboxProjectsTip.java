/*
 * Shows a one-button row about the inbox project. The click sets inboxPrompt on the current user's
 * FeaturePromptRecord and saves it through FeaturePromptHelper. It then stores the click time in
 * TipsPrefs and notifies the TipsListener, then the ActionCallback listener, in that order.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.adapter.group.TaskListTipsManager.TipsListener;
import com.selsatix.task.data.FeaturePromptRecord;
import com.selsatix.task.duedate.TipsPrefs;
import com.selsatix.task.featureprompt.FeaturePromptHelper;
import com.selsatix.task.res.R;
import com.selsatix.task.service.FeaturePromptRecordService;

public final class InboxProjectsTip implements AdapterDelegate {

  private Activity activity;

  TipsListener callback;

  /**
   * Public and unset by the constructor; the caller may assign it after construction, and a null
   * value is skipped.
   */
  public ActionCallback listener;

  InboxProjectsTip(Activity activity, TipsListener callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    return new TipsViewHolder(LayoutInflater.from(
        activity).inflate(R.layout.task_list_tips_item_layout, parent, false));
  }

  @Override
  public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    TipsViewHolder tipsHolder = (TipsViewHolder) holder;
    // Only the action button is configured and wired here; this bind never touches cancelButton.
    tipsHolder.actionButton.setText(R.string.got_it);
    tipsHolder.tipText.setText(activity.getResources().getString(R.string.enter_inbox_project_tips));
    tipsHolder.leftIcon.setImageResource(R.drawable.newbie_tip_inbox);

    tipsHolder.actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        FeaturePromptHelper featurePromptHelper = FeaturePromptHelper.INSTANCE;
        SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
        String currentUserId = app.getCurrentUserId();
        FeaturePromptRecordService featurePromptRecordService = new FeaturePromptRecordService();
        // The record is looked up by the current user id and then written to, so a record must
        // exist for that user.
        FeaturePromptRecord record = featurePromptRecordService.getFeaturePromptRecord(currentUserId);
        record.inboxPrompt = true;
        featurePromptHelper.saveRecord(record);

        // Unlike the record, this timestamp key does not include a user id, so a single value is
        // shared across accounts.
        TipsPrefs.getInstance().putLong2("show_inbox_projects_tips_time", System.currentTimeMillis());
        if (callback != null) {
          callback.onTipsDismissed();
        }
        // The listener runs after the tip has already been reported as dismissed.
        if (listener != null) {
          listener.onAction();
        }

      }
    });
  }

  @Override
  public long getItemId(int position) {
    // This constant is returned for every position.
    return 67108864L;
  }

}
