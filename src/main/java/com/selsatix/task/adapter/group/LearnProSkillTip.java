/*
 * Shows a row offering help on advanced features, with "no thanks" and "learn more" buttons. Both
 * buttons turn off the show_learn_pro_skill_tips flag in TipsPrefs and notify the TipsListener.
 * Only the action button then opens the help center through GetStartHelper.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.adapter.group.TaskListTipsManager.TipsListener;
import com.selsatix.task.duedate.GetStartHelper;
import com.selsatix.task.duedate.TipsPrefs;
import com.selsatix.task.res.R;

public final class LearnProSkillTip implements AdapterDelegate {

  Activity activity;

  private TipsListener callback;

  LearnProSkillTip(Activity activity, TipsListener callback) {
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
    tipsHolder.cancelButton.setVisibility(View.VISIBLE);
    tipsHolder.cancelButton.setText(R.string.no_thanks);
    tipsHolder.actionButton.setText(R.string.learn_more);
    tipsHolder.tipText.setText(activity.getResources().getString(R.string.tips_learn_more_pro_skill));
    tipsHolder.leftIcon.setImageResource(R.drawable.ic_task_system);

    tipsHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Turning off the flag is all the cancel button does besides the callback; no timestamp or
        // analytics are recorded.
        TipsPrefs.getInstance().dismissFlag("show_learn_pro_skill_tips");
        if (callback != null) {
          callback.onTipsDismissed();
        }
      }
    });
    tipsHolder.actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag is turned off before the help center opens, so the tip is gone whether or not
        // the user returns.
        TipsPrefs.getInstance().dismissFlag("show_learn_pro_skill_tips");
        if (callback != null) {
          callback.onTipsDismissed();
        }
        GetStartHelper.INSTANCE.openHelpCenter(activity);
      }
    });
  }

  @Override
  public long getItemId(int position) {
    // This constant is returned for every position.
    return 262144L;
  }
}
