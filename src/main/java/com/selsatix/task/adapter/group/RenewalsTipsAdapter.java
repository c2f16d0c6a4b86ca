/*
 * Shows a dismissible tip row about renewing a subscription, using the shared tips layout with a
 * no-thanks cancel button and a pay-now action button. Both buttons clear the "show_renewals_tips"
 * flag in TipsPrefs, send a "purchase" analytics event for "pro_expired_today" and notify the tips
 * listener. The action button also sends a "show" event first and then opens help for
 * "pro_expired_today".
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.TipsPrefs;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.utils.UserUtils;

public final class RenewalsTipsAdapter implements AdapterDelegate {
    Activity activity;
    private TaskListTipsManager.TipsListener tipsListener;

    RenewalsTipsAdapter(Activity activity, TaskListTipsManager.TipsListener tipsListener) {
        this.activity = activity;
        this.tipsListener = tipsListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup) {
        return new TipsViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.task_list_tips_item_layout, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
        TipsViewHolder tipsViewHolder = (TipsViewHolder) viewHolder;
        tipsViewHolder.cancelButton.setVisibility(View.VISIBLE);
        tipsViewHolder.cancelButton.setText(R.string.no_thanks);
        tipsViewHolder.actionButton.setText(R.string.pay_now);
        // For a logged-in pro user the banner title goes through UserUtils.replaceAppName;
        // otherwise the raw string resource is shown.
        if (UserUtils.isLoggedInAndPro()) {
            tipsViewHolder.tipText.setText(UserUtils.replaceAppName(this.activity.getString(R.string.renewals_reminder_banner_title)));
        } else {
            tipsViewHolder.tipText.setText(this.activity.getString(R.string.renewals_reminder_banner_title));
        }
        tipsViewHolder.leftIcon.setImageResource(R.drawable.newbie_tips_banner_renewals);
        // The icon background is hidden for this row only; the other tip adapters here leave it as
        // inflated.
        tipsViewHolder.leftIconBg.setVisibility(View.GONE);
        tipsViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TipsPrefs.getInstance().dismissFlag("show_renewals_tips");
                AnalyticsHelper.getInstance().sendEvent("purchase", "pro_expired_today");
                if (RenewalsTipsAdapter.this.tipsListener != null) {
                    RenewalsTipsAdapter.this.tipsListener.onTipsDismissed();
                }
            }
        });
        tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AnalyticsHelper.getInstance().sendEvent("show", "pro_expired_today");
                // The flag is cleared and the listener notified before help is launched, so
                // dismissal does not depend on what the help screen does.
                TipsPrefs.getInstance().dismissFlag("show_renewals_tips");
                AnalyticsHelper.getInstance().sendEvent("purchase", "pro_expired_today");
                if (RenewalsTipsAdapter.this.tipsListener != null) {
                    RenewalsTipsAdapter.this.tipsListener.onTipsDismissed();
                }
                // Unlike the project limit tip, the activity is cast to ActivityCallbacks without
                // a type check, so the host activity must implement that interface or this click
                // throws ClassCastException.
                HelpLauncher.launchHelp(RenewalsTipsAdapter.this.activity, "pro_expired_today", (ActivityCallbacks) RenewalsTipsAdapter.this.activity);
            }
        });
    }

    // Fixed id of the renewals tips row
    @Override
    public final long getItemId(int i) {
        return 1073741824L;
    }
}
