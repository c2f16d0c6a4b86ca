package com.selsatix.task.cache;

import android.text.TextUtils;

import com.google.common.base.Predicate;
import com.selsatix.task.data.ReminderRecord2;

/**
 * Predicate that keeps only records whose sid is neither null nor empty.
 */
public final class SearchHistoryQueries$1 implements Predicate {
    final SearchHistoryQueries queries;

    public SearchHistoryQueries$1(SearchHistoryQueries queries) {
        this.queries = queries;
    }

    @Override
    public final boolean apply(Object object) {
        // A non-ReminderRecord2 argument makes this cast throw ClassCastException.
        return !TextUtils.isEmpty(((ReminderRecord2) object).sid);
    }
}
