/*
 * Binds the login tip row. It sets the sign-up text, the tip text and the icon, and makes the
 * cancel button visible. Each of the two actions writes false to the login-tip-shown preference
 * before it notifies the owner's tipsListener.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.resources.R;

/**
 * Shows the login tip item with its sign-up and cancel actions.
 */
public final class TipsAdapter implements AdapterDelegate {
    ShareTaskListAdapter owner;
    private Activity activity;

    TipsAdapter(ShareTaskListAdapter owner) {
        this.owner = owner;
        this.activity = this.owner.activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        return new TipsViewHolder(LayoutInflater.from(activity).inflate(R.layout.task_list_tips_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        TipsViewHolder tipsViewHolder = (TipsViewHolder) holder;
        tipsViewHolder.actionButton.setText(R.string.text_sign_up);
        // The tip text comes through the activity's resources, which the owner supplied when the
        // adapter was constructed.
        tipsViewHolder.tipText.setText(activity.getResources().getString(R.string.newbie_tip_login_tip_text));
        tipsViewHolder.cancelButton.setVisibility(View.VISIBLE);
        tipsViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written even when no listener is set, so the tip's state is
                // recorded whether or not anyone is told.
                PreferencesHelper.getInstance().setLoginTipShown(false);
                if (owner.tipsListener != null) {
                    owner.tipsListener.onCancel();
                }
            }
        });
        tipsViewHolder.leftIcon.setImageResource(R.drawable.newbie_tips_login_icon);
        tipsViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesHelper.getInstance().setLoginTipShown(false);
                // A null tipsListener means the preference is still updated, but no sign-up
                // callback runs.
                if(owner.tipsListener!=null) {
                    owner.tipsListener.onSignUp();
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is fixed for every position and differs from the rate row's 262144.
        return 131072L;
    }
}
