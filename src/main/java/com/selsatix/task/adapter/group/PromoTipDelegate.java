/*
 * Binds the subscription-promotion tip in the shared tips row layout. It swaps the small left icon
 * for a full background banner image and sets the promo message. Cancel dismisses the promotion
 * and tells the listener. The action button opens help under the "google_sub_promo" key, then
 * dismisses the promo and notifies the listener, so the row is removed after the launch has
 * started.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.promotion.google.GoogleSubPromoHelper;
import com.selsatix.task.resource.R;
import com.selsatix.task.utils.HelpLauncher;

public final class PromoTipDelegate implements AdapterDelegate {
    /**
     * Final and set once in the constructor; it may still be null, which is why each use is
     * checked.
     */
    private final TaskListTipsManager.TipsListener listener;
    Activity activity;

    PromoTipDelegate(Activity activity, TaskListTipsManager.TipsListener listener) {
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
        TipsViewHolder viewHolder = (TipsViewHolder) holder;
        // The promo uses the background image slot instead of the icon slot, so the icon is hidden
        // and its drawable cleared to stop a recycled holder from showing a stale image.
        viewHolder.leftIconBg.setImageResource(R.drawable.icon_banner_pro_promo);
        viewHolder.leftIconBg.setVisibility(View.VISIBLE);
        viewHolder.leftIcon.setVisibility(View.GONE);
        viewHolder.leftIcon.setImageDrawable(null);
        viewHolder.tipText.setText(R.string.google_sub_promo_msg);
        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSubPromoHelper.dismissPromo();
                if (listener != null) {
                    listener.onTipsDismissed();
                }
            }
        });
        viewHolder.cancelButton.setVisibility(View.VISIBLE);
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callbacks are passed only when the activity implements ActivityCallbacks;
                // otherwise the helper receives null.
                ActivityCallbacks callbacks = activity instanceof ActivityCallbacks ? (ActivityCallbacks) activity : null;
                HelpLauncher.launchHelp(activity, "google_sub_promo", callbacks);
                // Dismissal runs after the launch call, so the promo is marked as handled whether
                // or not the user finishes anything on the help screen.
                GoogleSubPromoHelper.dismissPromo();
                if (listener != null) {
                    listener.onTipsDismissed();
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Constant id for every position, so this row keeps one stable id.
        return 16_777_216;
    }
}
