/*
 * Shows one tip row in a task list warning the project owner that the project's sharing limit is
 * exceeded. The message states the limit for the account type plus one, and the row's project sid
 * comes from the parent adapter's row at the bound position. Tapping the cancel button stores the
 * current time under a per-project preference key and then tells the dismiss listener. Tapping the
 * action button first opens help and then does the same.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.view.label.SectionLabel;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.LimitsService;
import com.selsatix.task.utils.HelpLauncher;

public final class ShareLimitTipsAdapter implements AdapterDelegate {
    private ShareTaskListAdapter adapter;
    Activity activity;
    private TaskListTipsManager.TipsListener onLimitDismissListener;

    /**
     * Takes the activity from the parent adapter, so that adapter must already hold its activity
     * when this is built.
     */
    ShareLimitTipsAdapter(ShareTaskListAdapter shareTaskListAdapter, TaskListTipsManager.TipsListener tipsListener) {
        this.adapter = shareTaskListAdapter;
        this.activity = shareTaskListAdapter.activity;
        this.onLimitDismissListener = tipsListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup) {
        return new TipsViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.task_list_tips_item_layout, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
        // Precondition: the parent row at this position must carry a SectionLabel.ShareLimitLabel
        // as its sort entry, or the cast throws. The sid is captured here for both click handlers.
        String projectSid = ((SectionLabel.ShareLimitLabel) this.adapter.getItemInfo(position).sortEntry).sid;
        TipsViewHolder tipsViewHolder = (TipsViewHolder) viewHolder;
        TextView textView = tipsViewHolder.tipText;
        Resources resources = this.activity.getResources();
        int messageResId = R.string.share_user_limit;
        LimitsService limitsService = new LimitsService();
        // The number shown is the limit for account type false plus one; with a limit of 1 the
        // string is formatted with 2.
        textView.setText(resources.getString(messageResId, Integer.valueOf(limitsService.getLimitsByAccountType(false).shareUserNumber + 1)));
        tipsViewHolder.cancelButton.setVisibility(View.VISIBLE);
        tipsViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Remember when the tip was dismissed for this project
                PreferencesHelper instance = PreferencesHelper.getInstance();
                // One key per project: sid "p1" gives "show_owner_share_num_exceeded_p1", holding
                // the dismissal time in epoch milliseconds.
                instance.setLong("show_owner_share_num_exceeded_" + projectSid, System.currentTimeMillis());
                PreferencesHelper.getInstance().setNeedRestart(false);
                // The listener is read when the button is tapped and may be null.
                TaskListTipsManager.TipsListener tipsListener = ShareLimitTipsAdapter.this.onLimitDismissListener;
                if (tipsListener != null) {
                    tipsListener.onTipsDismissed();
                }
            }
        });
        tipsViewHolder.leftIcon.setImageResource(R.drawable.share_num_limit);
        tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The activity is passed as callbacks only when it implements ActivityCallbacks,
                // otherwise null.
                ActivityCallbacks activityCallbacks = ShareLimitTipsAdapter.this.activity instanceof ActivityCallbacks ? (ActivityCallbacks) ShareLimitTipsAdapter.this.activity : null;
                HelpLauncher.launchHelp(ShareLimitTipsAdapter.this.activity, "exceed_share_count", activityCallbacks);
                PreferencesHelper instance = PreferencesHelper.getInstance();
                // Opening help records the same timestamp as cancelling, so it also counts as a
                // dismissal.
                instance.setLong("show_owner_share_num_exceeded_" + projectSid, System.currentTimeMillis());
                PreferencesHelper.getInstance().setNeedRestart(false);
                TaskListTipsManager.TipsListener tipsListener = ShareLimitTipsAdapter.this.onLimitDismissListener;
                if (tipsListener != null) {
                    tipsListener.onTipsDismissed();
                }
            }
        });
    }

    @Override
    public final long getItemId(int position) {
        // Every tip row gets this same fixed id, whatever its position.
        return 1048576;
    }
}
