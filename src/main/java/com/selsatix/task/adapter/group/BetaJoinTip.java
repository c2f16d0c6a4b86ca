/*
 * Shows a banner row in the task list inviting the user to join a beta. onCreateViewHolder2
 * inflates the shared tips layout, and onBindViewHolder2 fills in the text and wires two buttons.
 * Both buttons set showBanner to false on the BetaUserState held by WxLoginState, save it through
 * BetaUserStateQuery, and tell the TipsListener to remove the tip. The action button then opens
 * one of two beta pages, chosen by isBetaUser.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.adapter.group.TaskListTipsManager.TipsListener;
import com.selsatix.task.cache.BetaUserStateQuery;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.BetaUserState;
import com.selsatix.task.manager.WxLoginState;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.utils.ToastUtils2;

public final class BetaJoinTip implements AdapterDelegate {

  Activity activity;

  private TipsListener callback;

  /**
   * Computed once in the constructor, so it does not follow sign-in changes made while this
   * delegate exists.
   */
  boolean isBetaUser;

  BetaJoinTip(Activity activity, TipsListener callback) {
    this.activity = activity;
    this.callback = callback;
    isBetaUser = AppUtils.isBetaAvailable() && AppUtils.isSignedIn();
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
    tipsHolder.cancelButton.setText(R.string.btn_later);
    tipsHolder.actionButton.setText(R.string.join);

    // The title comes from the same BetaUserState object in both branches; only the locale at bind
    // time decides which language field is shown.
    if (AppUtils.isChineseLocale()) {
      tipsHolder.tipText.setText(WxLoginState.getBetaUserState().titleCN);
    } else {
      tipsHolder.tipText.setText(WxLoginState.getBetaUserState().titleEN);
    }

    tipsHolder.leftIcon.setImageResource(R.drawable.ic_banner_join_beta);

    tipsHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticsHelper.getInstance().trackEvent("banner", "cancel");

        // This changes the object that WxLoginState returns and then saves it, so the in-memory
        // state and the saved state both hide the banner.
        BetaUserState betaUserState = WxLoginState.getBetaUserState();
        betaUserState.showBanner = false;
        BetaUserStateQuery betaUserStateQuery = new BetaUserStateQuery();
        betaUserStateQuery.updateState(betaUserState);

        // The callback may be null; in that case the row is not removed, but the state is still
        // saved and the toast still appears.
        if (callback != null) {
          callback.onTipsDismissed();
        }
        ToastUtils2.showToast(R.string.toast_beta_user);
      }
    });
    tipsHolder.actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        BetaUserState betaUserState = WxLoginState.getBetaUserState();
        betaUserState.showBanner = false;
        BetaUserStateQuery betaUserStateQuery = new BetaUserStateQuery();
        betaUserStateQuery.updateState(betaUserState);

        if (callback != null) {
          callback.onTipsDismissed();
        }
        // isBetaUser was set at construction, so a user who signed in later still gets the join
        // page here.
        if (isBetaUser) {
          HelpLauncher.openBetaPage(activity);
        } else {
          HelpLauncher.openJoinBetaPage(activity);
        }
        AnalyticsHelper.getInstance().trackEvent("banner", "join");
      }
    });
  }

  @Override
  public long getItemId(int position) {
    // The id is fixed and ignores position, so this row keeps the same stable id wherever it sits;
    // each tip delegate shown returns a different constant.
    return 2097152L;
  }

}
