/*
 * Shows a fixed calendar-projects tip row in the task list, inflated from the shared tips layout
 * into a TipsViewHolder. Pressing its button marks the tip as seen in the current user's feature
 * prompt record and saves that record. It then notifies the tips listener and finally the optional
 * action callback, in that order. The row's text, icon and id do not depend on position.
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
import com.selsatix.task.res.R;
import com.selsatix.task.service.FeaturePromptRecordService;

public final class CalendarProjectsTipsAdapter implements AdapterDelegate {
    /**
     * This field is public and the constructor leaves it unset, so callers assign it; a null value
     * just skips the last step of the click handler.
     */
    public ActionCallback actionCallback;
    private Activity activity;
    TaskListTipsManager.TipsListener tipsListener;

    CalendarProjectsTipsAdapter(Activity activity, TaskListTipsManager.TipsListener tipsListener) {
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
        // Only the action button is set up here; the cancel button is not touched by this adapter.
        tipsViewHolder.actionButton.setText(R.string.got_it);
        tipsViewHolder.tipText.setText(this.activity.getResources().getString(R.string.enter_calendar_projects_tips));
        tipsViewHolder.leftIcon.setImageResource(R.drawable.newbie_tip_schedule_project);
        tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CalendarProjectsTipsAdapter a = CalendarProjectsTipsAdapter.this;
                SelsaTixApplicationBase instance = SelsaTixApplicationBase.getInstance();
                String currentUserId = instance.getCurrentUserId();
                // Remember that the user has seen this tip
                FeaturePromptRecord record = new FeaturePromptRecordService().getFeaturePromptRecord(currentUserId);
                // The flag must be set before saveRecord, because the saved record is what carries
                // this tip's seen state for the current user id.
                record.calendarPrompt = true;
                FeaturePromptHelper.saveRecord(record);
                if (a.tipsListener != null) {
                    a.tipsListener.onTipsDismissed();
                }
                if (a.actionCallback != null) {
                    a.actionCallback.onAction();
                }
            }
        });
    }

    // Fixed id of the calendar projects tips row
    @Override
    public final long getItemId(int i) {
        return 134217728L;
    }
}
