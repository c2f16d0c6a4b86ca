/*
 * Shows a per-user guide row that points to another app's store listing. At bind time it reads
 * per-user preference values and picks one of three variants, setting the text and background
 * image. The just-signed-up variant comes first, then the wechatTip variant, then the lunar one.
 * Both buttons write the current time under the chosen variant's key, log an analytics event with
 * a matching label, and notify the TipsListener. Only the action button also opens the store. The
 * variant is fixed when the row is bound, because the click listeners capture justSignUp and
 * wechatTip as final locals.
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
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.AppUtils;

public final class DownloadGuideTip implements AdapterDelegate {

  Activity activity;

  private TipsListener callback;

  DownloadGuideTip(Activity activity, TipsListener callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    return new TipsViewHolder(LayoutInflater.from(activity).inflate(R.layout.task_list_tips_item_layout, parent, false));
  }

  @Override
  public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    TipsViewHolder tipsHolder = (TipsViewHolder) holder;
    // The current user's title is used as userId to key every preference read and written here.
    // getCurrentUser() is dereferenced, so a current user must exist when binding.
    final String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    tipsHolder.leftIcon.setImageDrawable(null);
    // Only leftIconBg shows the variant image; leftIcon is cleared and hidden so no earlier icon
    // shows through.
    tipsHolder.leftIconBg.setVisibility(View.VISIBLE);
    tipsHolder.leftIcon.setVisibility(View.GONE);
    tipsHolder.leftIcon.setImageDrawable(null);
    final long signUpCloseTime = PreferencesHelper.getInstance().getSignUpCloseGuideTipsTime(userId);
    final long guideWechatTipTime = PreferencesHelper.getInstance().getGuideWechatTipTime(userId);
    // Example: isSignUp is true and no close time has been stored (0), so the just-signed-up
    // variant is shown. After a click stores a positive time, the next bind falls through to the
    // later branches.
    final boolean justSignUp =
        PreferencesHelper.getInstance().isSignUp(userId) && signUpCloseTime <= 0;
    final boolean wechatTip;
    if (justSignUp) {
      tipsHolder.tipText.setText(R.string.guide_to_download_dida);
      tipsHolder.leftIconBg.setImageResource(R.drawable.guide_to_download_dida);
      wechatTip = false;
    } else if (guideWechatTipTime <= 0) {
      tipsHolder.tipText.setText(R.string.guide_to_download_dida_use_wechat_tip);
      tipsHolder.leftIconBg.setImageResource(R.drawable.guide_to_download_dida_use_wechat);
      wechatTip = true;
    } else {
      tipsHolder.tipText.setText(R.string.guide_to_download_dida_use_lunar_tip);
      tipsHolder.leftIconBg.setImageResource(R.drawable.guide_to_download_dida_use_lunar);
      wechatTip = false;
    }
    tipsHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The key is the variant prefix plus userId, so dismissing the row for one user leaves the
        // other users' rows untouched.
        if (justSignUp) {
          PreferencesHelper.getInstance()
              .setLong("sign_up_user_close_guide_download_dida_tips_time_" + userId,
                  System.currentTimeMillis());
        } else if (wechatTip) {
          PreferencesHelper.getInstance()
              .setLong("guide_to_download_dida_use_wechat_tip_" + userId,
                  System.currentTimeMillis());
        } else {
          PreferencesHelper.getInstance()
              .setLong("guide_to_download_dida_use_lunar_tip_" + userId,
                  System.currentTimeMillis());
        }
        // The analytics label follows the same three-way choice as the preference key above, so
        // the two always name the same variant.
        if (justSignUp) {
          AnalyticsHelper.getInstance().trackGuideClick("close", "tick_just_sign_up");
        } else if (wechatTip) {
          AnalyticsHelper.getInstance().trackGuideClick("close", "tick_wechat_tips");
        } else {
          AnalyticsHelper.getInstance().trackGuideClick("close", "tick_calendar_tips");
        }
        if (callback != null) {
          callback.onTipsDismissed();
        }
      }
    });
    tipsHolder.cancelButton.setVisibility(View.VISIBLE);
    tipsHolder.actionButton.setText(R.string.dialog_btn_download);
    tipsHolder.actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The same bookkeeping as the cancel button, so downloading also counts as dismissing the
        // current variant.
        if (justSignUp) {
          PreferencesHelper.getInstance()
              .setLong("sign_up_user_close_guide_download_dida_tips_time_" + userId,
                  System.currentTimeMillis());
        } else if (wechatTip) {
          PreferencesHelper.getInstance()
              .setLong("guide_to_download_dida_use_wechat_tip_" + userId,
                  System.currentTimeMillis());
        } else {
          PreferencesHelper.getInstance()
              .setLong("guide_to_download_dida_use_lunar_tip_" + userId,
                  System.currentTimeMillis());
        }
        if (justSignUp) {
          AnalyticsHelper.getInstance().trackGuideClick("download", "tick_just_sign_up");
        } else if (wechatTip) {
          AnalyticsHelper.getInstance().trackGuideClick("download", "tick_wechat_tips");
        } else {
          AnalyticsHelper.getInstance().trackGuideClick("download", "tick_calendar_tips");
        }
        // Opens the store page for the package name with a source tag. This happens before the
        // dismissal callback runs.
        AppUtils.openAppInStore(activity, "cn.selsatix.task", "selsatix_to_dida");
        if (callback != null) {
          callback.onTipsDismissed();
        }
      }
    });
  }

  @Override
  public long getItemId(int position) {
    // This constant is returned for every position.
    return 4194304L;
  }
}
