/*
 * Shows a dismissible tip row for a shared project that has reached its share member limit, asking
 * the owner to upgrade. The project id comes from the ShareLimitData sort entry at the bound
 * position of the owning ShareTaskListAdapter, and both click handlers capture it. Cancel and the
 * action button each set the per-project "show_share_number_exceeded_" preference to false and
 * notify the tips listener. The action button first asks QuotaLimitManager to remind about payment
 * for that project.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.res.R;
import com.selsatix.task.service.LimitsService;

public final class ShareNumberTipsAdapter implements AdapterDelegate {
    private ShareTaskListAdapter adapter;
    Activity activity;
    private TaskListTipsManager.TipsListener tipsListener;

    ShareNumberTipsAdapter(ShareTaskListAdapter adapter, TaskListTipsManager.TipsListener tipsListener) {
        this.adapter = adapter;
        this.activity = adapter.activity;
        this.tipsListener = tipsListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup) {
        return new TipsViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.task_list_tips_item_layout, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
        // The item at this position must be a SortEntry.ShareLimitData, or the cast fails.
        final String projectId = ((SortEntry.ShareLimitData) this.adapter.getItemInfo(position).sortEntry).id;
        TipsViewHolder tipsViewHolder = (TipsViewHolder) viewHolder;
        // The text shows one more than the service's shareUserNumber: with a limit of 5 the format
        // argument is 6.
        tipsViewHolder.tipText.setText(this.activity.getResources().getString(R.string.reminder_project_owner_upgrade, Integer.valueOf(new LimitsService().getLimitsByAccountType(false).shareUserNumber + 1)));
        tipsViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The key is per project: id p1 gives show_share_number_exceeded_p1, so dismissing
                // one project's tip leaves the flags of other projects as they are; a null id
                // yields the suffix null.
                PreferencesHelper.getInstance().setBoolean("show_share_number_exceeded_".concat(String.valueOf(projectId)), false);
                if (ShareNumberTipsAdapter.this.tipsListener != null) {
                    ShareNumberTipsAdapter.this.tipsListener.onTipsDismissed();
                }
            }
        });
        tipsViewHolder.cancelButton.setVisibility(View.VISIBLE);
        tipsViewHolder.leftIcon.setImageResource(R.drawable.share_num_limit);
        tipsViewHolder.actionButton.setText(R.string.reminder_project_owner_upgrade_btn);
        tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new QuotaLimitManager(ShareNumberTipsAdapter.this.activity).remindToPay(projectId);
                PreferencesHelper.getInstance().setBoolean("show_share_number_exceeded_".concat(String.valueOf(projectId)), false);
                if (ShareNumberTipsAdapter.this.tipsListener != null) {
                    ShareNumberTipsAdapter.this.tipsListener.onTipsDismissed();
                }
            }
        });
    }

    // Fixed id of the share number tips row
    @Override
    public final long getItemId(int i) {
        return 2097152L;
    }
}
