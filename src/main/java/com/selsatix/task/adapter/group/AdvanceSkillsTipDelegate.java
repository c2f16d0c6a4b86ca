/*
 * Renders a dismissible list tip that offers the advanced-skills help page. The tip uses the
 * shared tips row layout, and its labels, text and icon are set on bind. Both buttons clear the
 * "show_advance_skills_tips" flag, store the current time under "show_advance_skills_tips_time"
 * and tell the listener the tip was dismissed. The action button then also opens the help center
 * page, so the list can drop the row before the new screen appears.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activity.preference.HelpCenterWebViewActivity;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.GetStartHelper;
import com.selsatix.task.duedate.TipsPrefs;
import com.selsatix.task.resource.R;

import java.util.Calendar;

public final class AdvanceSkillsTipDelegate implements AdapterDelegate {
    /**
     * Optional callback notified after either button is tapped; each use is null-checked, so the
     * delegate also works without one.
     */
    private TaskListTipsManager.TipsListener listener;
    Activity activity;

    /**
     * Package-private, so only code in this package builds the delegate; the activity is used both
     * for inflation and to launch the help page.
     */
    AdvanceSkillsTipDelegate(Activity activity, TaskListTipsManager.TipsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        return new TipsViewHolder(LayoutInflater.from(activity).inflate(R.layout.task_list_tips_item_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        TipsViewHolder tipsViewHolder = (TipsViewHolder) holder;
        // A recycled holder may have had the cancel button hidden by another binding, so it is
        // made visible again on every bind.
        tipsViewHolder.cancelButton.setVisibility(View.VISIBLE);
        tipsViewHolder.cancelButton.setText(R.string.btn_later);

        tipsViewHolder.actionButton.setText(R.string.btn_go_now);

        tipsViewHolder.tipText.setText(activity.getResources().getString(R.string.newbie_tips_advance_skills));
        tipsViewHolder.leftIcon.setImageResource(R.drawable.ic_advance_skill);

        tipsViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing clears the flag, and the click time is stored alongside it so later
                // checks can tell when the tip was closed.
                TipsPrefs.getInstance().dismissFlag("show_advance_skills_tips");
                TipsPrefs.getInstance().putLong2("show_advance_skills_tips_time",
                        Calendar.getInstance().getTimeInMillis());

                AnalyticsHelper.getInstance().trackEvent("help_center", "tip_banner_show");
                if (listener != null) {
                    listener.onTipsDismissed();
                }
            }
        });

        tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsPrefs.getInstance().dismissFlag("show_advance_skills_tips");
                TipsPrefs.getInstance().putLong2("show_advance_skills_tips_time",
                        Calendar.getInstance().getTimeInMillis());

                AnalyticsHelper.getInstance().trackEvent("help_center", "tip_banner_show");
                if (listener != null) {
                    listener.onTipsDismissed();
                }

                AnalyticsHelper.getInstance().trackEvent("help_center", "tip_banner_done");
                GetStartHelper.openHelpCenterPage(activity, HelpCenterWebViewActivity.HelpCenterPage.ADVANCE_SKILLS);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Returns the same id for every position, so all rows bound by this delegate share one
        // fixed, stable id.
        return 524_288;
    }
}
