/*
 * Keeps a ListView of the current user's past searches in step with stored records, and a clear
 * button deletes every record stored for that user. The constructor wires the clear button, the
 * adapter, item clicks and scroll handling, then loads once. refresh refills historyItems, the
 * list handed to the adapter, and notifies the adapter. Row clicks go to itemClickListener and
 * drag scrolling hides the keyboard through searchLayout, each only when that public field has
 * been set. setHistoryVisible shows or hides the surrounding container.
 */
package com.selsatix.task.addkey;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.SearchHistoryQueries;
import com.selsatix.task.cache.SearchHistoryQueries.NonEmptySidPredicate;
import com.selsatix.task.data.ReminderRecord2;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.SearchHistoryService;
import com.selsatix.task.utils.ListUtils;
import com.selsatix.task.view.ArrayAdapterCompat;
import com.selsatix.task.view.SearchLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current user's saved searches in a ListView. Each row displays and is keyed by
 * ReminderRecord2.sid.
 */
public final class SearchHistoryView {
    /**
     * Set from outside. While it is null, scrolling does not hide the keyboard.
     */
    public SearchLayoutView searchLayout;
    public com.selsatix.task.addkey.SearchHistoryView.HistoryItemClickListener itemClickListener;
    private TextView clearHistoryButton;
    private View historyContainer;
    private Context context;
    /**
     * This list object is never replaced, only cleared and refilled, so the adapter built on it
     * keeps seeing the current contents.
     */
    private ArrayList<ReminderRecord2> historyItems = new ArrayList<>();
    /**
     * Binder that gives each record a single value, its sid, and writes that sid into the row's
     * option_name text.
     */
    private com.selsatix.task.view.ArrayAdapterCompat.ChoiceBinder<com.selsatix.task.data.ReminderRecord2> historyItemBinder = new com.selsatix.task.view.ArrayAdapterCompat.ChoiceBinder<com.selsatix.task.data.ReminderRecord2>() {
        @Override
        public List<String> getValues(ReminderRecord2 history) {
            ArrayList values = new ArrayList();
            values.add(history.sid);
            return values;
        }

        @Override
        public void bindView(int position, ReminderRecord2 history, View itemView) {
            TextView optionName = (TextView)itemView.findViewById(R.id.option_name);
            optionName.setText(history.sid);
        }
    };
    SelsaTixApplicationBase application;
    SearchHistoryService historyService;
    ArrayAdapterCompat<com.selsatix.task.data.ReminderRecord2> historyAdapter;

    public SearchHistoryView(Context context, View rootView) {
        this.context = context;
        this.application = SelsaTixApplicationBase.getInstance();
        this.historyService = new SearchHistoryService(this.application.getDaoSession());
        this.clearHistoryButton = (TextView)rootView.findViewById(R.id.clear_history);
        // Deletes every record found for the current user's id, then refreshes so the list empties
        // and the clear button is hidden.
        this.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchHistoryService historyService = SearchHistoryView.this.historyService;
                // The user id is taken from the current user's title field, the same key
                // loadHistory queries with.
                String userId = SearchHistoryView.this.application.getAccountManager().getCurrentUser().title;
                historyService.searchHistoryQueries.findAllByUser(userId).executeDeleteWithoutDetachingEntities();
                SearchHistoryView.this.refresh();
            }
        });
        this.historyContainer = rootView.findViewById(R.id.search_history);
        this.historyAdapter = new ArrayAdapterCompat<>(this.context, this.historyItems, R.layout.search_history_popup_item, this.historyItemBinder);
        ListView historyList = (ListView)rootView.findViewById(R.id.history_list);
        // The ListView shows search_empty_view whenever the adapter has no rows.
        historyList.setEmptyView(rootView.findViewById(R.id.search_empty_view));
        historyList.setAdapter(this.historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReminderRecord2 history = SearchHistoryView.this.historyAdapter.getItem(position);
                if (SearchHistoryView.this.itemClickListener != null) {
                    SearchHistoryView.this.itemClickListener.onHistoryItemClick(history);
                }

            }
        });
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is AbsListView's touch-scroll state, so the keyboard hides when the user
                // starts dragging the list, not on a fling.
                if (scrollState == 1 && SearchHistoryView.this.searchLayout != null) {
                    SearchHistoryView.this.searchLayout.hideSoftKeyboard();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Initial load, so the list and the clear button's visibility are correct as soon as
        // construction ends.
        this.refresh();
    }

    private void loadHistory() {
        String userId = this.application.getAccountManager().getCurrentUser().title;
        SearchHistoryQueries queries = this.historyService.searchHistoryQueries;
        // Recent records for the user are put through ListUtils.sort with a NonEmptySidPredicate
        // and copied into a new list before historyItems is cleared and refilled.
        ArrayList histories = new ArrayList(ListUtils.sort(queries.findRecentByUser(userId).list(), new NonEmptySidPredicate(queries)));
        this.historyItems.clear();
        this.historyItems.addAll(histories);

        // The clear button is visible only while at least one record is loaded.
        if (this.historyItems.size() > 0) {
            this.clearHistoryButton.setVisibility(View.VISIBLE);
        } else {
            this.clearHistoryButton.setVisibility(View.GONE);
        }

    }

    public final void refresh() {
        this.loadHistory();
        this.historyAdapter.notifyDataSetChanged();
    }

    public final void setHistoryVisible(boolean visible) {
        if (visible) {
            // isShown is also false when an ancestor is hidden, so VISIBLE may be set again on a
            // view that is already VISIBLE. Hiding is skipped when the view is already GONE.
            if (!this.historyContainer.isShown()) {
                this.historyContainer.setVisibility(View.VISIBLE);
            }
        } else if (this.historyContainer.getVisibility() != View.GONE) {
            this.historyContainer.setVisibility(View.GONE);
        }

    }

    public interface HistoryItemClickListener {
        void onHistoryItemClick(ReminderRecord2 history);
    }
}
