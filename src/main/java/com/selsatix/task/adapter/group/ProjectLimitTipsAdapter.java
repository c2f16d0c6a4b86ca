/*
 * Shows a dismissible tip row warning about the project count limit, with the limit number read
 * from LimitsService at bind time. Both buttons record the current time under
 * "show_project_num_exceeded", switch off the project-number tip preference and notify the tips
 * listener. The action button first opens help for "exceed_list_count". The two handlers repeat
 * these three steps, so a change to how dismissal is stored has to be made in both.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.Limits;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.res.R;
import com.selsatix.task.service.LimitsService;
import com.selsatix.task.utils.HelpLauncher;

public final class ProjectLimitTipsAdapter implements AdapterDelegate {
    Activity activity;
    private final TaskListTipsManager.TipsListener tipsListener;

    ProjectLimitTipsAdapter(Activity activity, TaskListTipsManager.TipsListener listener) {
        this.activity = activity;
        this.tipsListener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup) {
        return new TipsViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.task_list_tips_item_layout, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
        TipsViewHolder tipsViewHolder = (TipsViewHolder) viewHolder;
        // Limits are fetched again on every bind, so the text follows whatever the service returns
        // for the false argument at that moment; limits.projectNumber fills the string's format
        // argument.
        Limits limits = new LimitsService().getLimitsByAccountType(false);
        tipsViewHolder.tipText.setText(this.activity.getResources().getString(R.string.project_num_limit, limits.projectNumber));
        tipsViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PreferencesHelper.getInstance().setLong("show_project_num_exceeded", System.currentTimeMillis());
                PreferencesHelper.getInstance().setShowProjectNumTips(false);
                if (ProjectLimitTipsAdapter.this.tipsListener != null) {
                    ProjectLimitTipsAdapter.this.tipsListener.onTipsDismissed();
                }
            }
        });
        // Unlike the calendar tip, this row makes the cancel button visible, so it can be closed
        // without opening help.
        tipsViewHolder.cancelButton.setVisibility(View.VISIBLE);
        tipsViewHolder.leftIcon.setImageResource(R.drawable.project_num_limit);
        tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The help launcher receives the activity as callbacks only when it implements
                // ActivityCallbacks; otherwise null is passed.
                ActivityCallbacks callbacks = ProjectLimitTipsAdapter.this.activity instanceof ActivityCallbacks
                        ? (ActivityCallbacks) ProjectLimitTipsAdapter.this.activity : null;
                HelpLauncher.launchHelp(ProjectLimitTipsAdapter.this.activity, "exceed_list_count", callbacks);
                PreferencesHelper.getInstance().setLong("show_project_num_exceeded", System.currentTimeMillis());
                PreferencesHelper.getInstance().setShowProjectNumTips(false);
                if (ProjectLimitTipsAdapter.this.tipsListener != null) {
                    ProjectLimitTipsAdapter.this.tipsListener.onTipsDismissed();
                }
            }
        });
    }

    // Fixed id of the project limit tips row
    @Override
    public final long getItemId(int i) {
        return 262144L;
    }
}
