/*
 * Binds the account-pro header row of a statistics list by giving the base adapter a holder that
 * finds the row, title and summary views, then filling them from a CalendarInfo2 carried in the
 * item's TaggedValue. Row height and title alignment depend on whether the account manager reports
 * pro status and on DensityUtils.getDayCount(). A tap on the row is handed to the click listener
 * held by the base adapter.
 */
package com.selsatix.task.statistics.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.resources.R;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.list.model.counts.CalendarInfo2;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.utils.DensityUtils;

public final class AccountProAdapter2 extends AccountProAdapter {

    public AccountProAdapter2(ItemProvider<TaggedValue> dataSource) {
        super(dataSource);
    }

    /**
     * The base adapter calls this hook to build holders, and onBindViewHolder casts back to
     * AccountProHolder, so the two must stay in step.
     */
    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new AccountProHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountProHolder accountProHolder = (AccountProHolder) holder;
        TaggedValue taggedValue = dataSource.getItem(position);
        // A missing item or value returns at once and leaves the holder showing whatever an
        // earlier bind put there.
        if (taggedValue == null || taggedValue.value == null) {
            return;
        }
        // The value is assumed to be a CalendarInfo2; any other type throws ClassCastException
        // here.
        CalendarInfo2 item = (CalendarInfo2) taggedValue.value;
        accountProHolder.proTitleView.setText(item.key);
        // Both branches set visibility because holders are recycled, and a summary hidden for one
        // row must show again for the next. GONE also frees the summary's space.
        if (TextUtils.isEmpty(item.subtitle)) {
            accountProHolder.proSummaryView.setVisibility(View.GONE);
        } else {
            accountProHolder.proSummaryView.setText(item.subtitle);
            accountProHolder.proSummaryView.setVisibility(View.VISIBLE);
        }

        // A non-pro account with a day count of 7 or less gets a 48dp row with a centred title.
        // Every other case gets a 72dp row with a start-aligned title. The casts need the row's
        // parent to be a RelativeLayout and the title's parent to be a LinearLayout.
        if (!SelsaTixApplicationBase.getInstance().getAccountManager().isPro() && DensityUtils.getDayCount() <= 7) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountProHolder.accountProItem.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(dataSource.getContext(), 48.0F); // DIP
            accountProHolder.accountProItem.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountProHolder.proTitleView.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            accountProHolder.proTitleView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountProHolder.accountProItem.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(dataSource.getContext(), 72.0F); // DIP
            accountProHolder.accountProItem.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountProHolder.proTitleView.getLayoutParams();
            params.gravity = Gravity.START;
            accountProHolder.proTitleView.setLayoutParams(params);
        }
        // The listener is set again on each bind, and clickListener is read only when the tap
        // happens, so a listener assigned after binding still receives it. A null listener makes
        // the tap do nothing.
        accountProHolder.accountProItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAccountProClick();
                }
            }
        });
    }

    final class AccountProHolder extends RecyclerView.ViewHolder {
        View accountProItem;
        TextView proTitleView;
        TextView proSummaryView;

        public AccountProHolder(View itemView) {
            super(itemView);
            accountProItem = itemView.findViewById(R.id.account_pro_item);
            proTitleView = (TextView) itemView.findViewById(R.id.pro_title);
            proSummaryView = (TextView) itemView.findViewById(R.id.pro_summary);
        }
    }
}
