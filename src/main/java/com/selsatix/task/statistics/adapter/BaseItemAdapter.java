/*
 * Drives a RecyclerView of statistics cards by sending each row to a ViewTypeDelegate chosen by
 * the row's TaggedValue tag. The constructor fills a table of delegates keyed by tag.
 * getItemViewType reads the tag, and onCreateViewHolder and onBindViewHolder look up the same key.
 * Delegates call back through the ItemProvider methods getItem, getContext and getLayoutInflater
 * to reach their row data. setItems replaces the whole list and triggers a full rebind, and click
 * listeners are stored on delegates so they are read when a click happens.
 */
package com.selsatix.task.statistics.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ClickBindable;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.calendar.view.holder.BaseViewHolder;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter extends RecyclerView.Adapter implements ItemProvider {

    /**
     * Starts empty so getItemCount and getItem work before setItems is first called.
     */
    private List<TaggedValue> items = new ArrayList<>();
    Context context;

    /**
     * The same instance is registered under tag 9, so callers reaching it through this field touch
     * the delegate the adapter actually dispatches to.
     */
    public DateRangeAdapter itemHelper;

    public AccountProAdapter headerDelegate;
    public GoToProAdapter footerDelegate;


    protected abstract AccountProAdapter createHeaderDelegate();

    protected abstract GoToProAdapter createFooterDelegate();

    /**
     * Keys are the tag values carried by TaggedValue rows; a tag with no entry gets no view holder
     * and no binding.
     */
    protected SparseArray<ViewTypeDelegate> delegates = new SparseArray<ViewTypeDelegate>();

    public BaseItemAdapter(Context context) {
        this.context = context;

        // initDelegates runs inside this constructor, so subclass overrides of
        // createHeaderDelegate and createFooterDelegate execute before the subclass's own field
        // initializers and constructor body, and must not depend on them.
        initDelegates();
    }

    protected void initDelegates() {
        itemHelper = new DateRangeAdapter(this);

        headerDelegate = createHeaderDelegate();
        footerDelegate =  createFooterDelegate();

        // Tag 0 doubles as the fallback type: getItemViewType returns 0 when getItem yields null,
        // so such rows are handled by the header delegate.
        delegates.append(0, headerDelegate);
        delegates.append(23, footerDelegate);

        // SparseArray.append takes its fast path only for a key larger than every existing key;
        // the out-of-order keys below fall back to a keyed insert, so the table stays sorted
        // either way.
        delegates.append(8, new DividerDelegate());
        delegates.append(1, new AchievementAdapter(this));
        delegates.append(2, new CompletedYesterdayAdapter(this));
        delegates.append(21, new CompletionRateDelegate(this));
        delegates.append(3, new BestWorkDayDelegate(this));
        delegates.append(4, new RecentCompletedAdapter(this));
        delegates.append(5, new FocusedHoursAdapter(this));
        delegates.append(19, new RecentMostFocusedAdapter(this));
        delegates.append(6, new PomodoroChartAdapter(this));
        delegates.append(17, new PomodoroDurationAdapter2(this));

        delegates.append(7, new HistoryDelegate());
        delegates.append(16, new YearlyReportDelegate());
        delegates.append(9, itemHelper);

        delegates.append(20, new CompletedHabitCountAdapter(this));
        delegates.append(10, new AchievementHistoryAdapter(this));
        delegates.append(11, new CompletedHistoryAdapter(this));
        delegates.append(12, new OldPomodoroCountAdapter(this));
        delegates.append(18, new PomodoroDurationAdapter(this));
        delegates.append(13, new PomodoroRateAdapter(this));
        delegates.append(14, new PomodoroStatisticsAdapter(this));
        delegates.append(22, new HabitCompletionRateAdapter(this));
        delegates.append(7, new HistoryDelegate());
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        for (int i = 0, size = delegates.size(); i < size; i++) {
            ViewTypeDelegate delegate = delegates.get(i);
            // Delegates that do not implement ClickBindable handle no clicks and are skipped.
            if (delegate instanceof ClickBindable) {
                ((ClickBindable) delegate).setOnItemClickListener(listener);
            }
        }
    }

    public final void setItems(List<TaggedValue> rules) {
        // The caller's list reference is kept as given, and notifyDataSetChanged rebinds every
        // visible row.
        this.items = rules;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewTypeDelegate delegate = delegates.get(viewType);
        // Returns null when no delegate is registered for viewType.
        return delegate != null ? delegate.createViewHolder(parent) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the current item rather than read from the holder, so
        // the delegate used matches the tag now at this position.
        final ViewTypeDelegate delegate = delegates.get(getItemViewType(position));
        if (delegate != null) {
            delegate.bindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        final TaggedValue rule = getItem(position);
        // A position outside 0..size-1 yields a null item and so type 0; for example with 3 items,
        // position 3 maps to the header type.
        return rule == null ? 0 : rule.tag;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        final ViewTypeDelegate delegate = delegates.get(getItemViewType(position));
        // Tags with no delegate fall back to the position itself as the id.
        return delegate != null ? delegate.getItemId(position) : position;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final LayoutInflater getLayoutInflater() {
        // Looks up a LayoutInflater on each call; delegates use it when creating holders.
        return LayoutInflater.from(context);
    }

    public final TaggedValue getItem(int location) {
        return isOutOfRange(location) ? null : items.get(location);
    }

    private boolean isOutOfRange(int location) {
        // Shared bounds check that lets getItem return null for an out-of-range location instead
        // of throwing.
        return location < 0 || location >= getItemCount();
    }

    public interface OnToggleListener {

        void onCheckedChanged(boolean isChecked);
    }

    final class DividerDelegate implements ViewTypeDelegate {

        private DividerDelegate() {
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return new DividerViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.preference_category_divider, parent, false));
        }

        /**
         * Nothing to bind: the divider layout has no row-specific content.
         */
        @Override
        public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public final long getItemId(int position) {
            // Ids are positions, so they change when rows are inserted or removed.
            return position;
        }

        final class DividerViewHolder extends RecyclerView.ViewHolder {

            DividerViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Delegate for history item.
     *
     */
    final class HistoryDelegate implements ViewTypeDelegate, ClickBindable {

        OnItemClickListener listener;

        private HistoryDelegate() {
        }

        @Override
        public final void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            final HistoryViewHolder holder = new HistoryViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.history_item_layout, parent, false));
            // The listener field is read at click time, so a listener set after the holder is
            // created still receives clicks, and getAdapterPosition gives the row's current
            // position rather than the one at creation.
            holder.itemClickListener = new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            };
            return holder;
        }

        @Override
        public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            historyViewHolder.preBind();
            historyViewHolder.bind();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        final class HistoryViewHolder extends BaseViewHolder {

            HistoryViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Delegate for yearly report item.
     *
     */
    final class YearlyReportDelegate implements ViewTypeDelegate, ClickBindable {

        OnItemClickListener listener;

        private YearlyReportDelegate() {
        }

        @Override
        public final void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            final YearlyReportViewHolder holder = new YearlyReportViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.yearly_report_layout, parent, false));
            AppUtils.prepare();
            // Same wiring as the history holder: both the listener and the position are resolved
            // when the click happens.
            holder.itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            };
            return holder;
        }

        @Override
        public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final YearlyReportViewHolder historyViewHolder = (YearlyReportViewHolder) holder;
            historyViewHolder.preBind();
            historyViewHolder.bind();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        final class YearlyReportViewHolder extends BaseViewHolder {
            public ImageView imageView;

            public YearlyReportViewHolder(View itemView) {
                super(itemView);

                // findViewById returns null if the yearly report layout has no view with id image.
                imageView = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }

}
