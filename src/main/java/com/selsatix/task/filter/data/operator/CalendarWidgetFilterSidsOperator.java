/*
 * Reads and repairs the filter selection held in one widget's configuration rather than in
 * preferences; every change is made on the config's FilterSids object. getFilterSids creates a
 * selection if none exists, prunes deleted tags, and then applies the all marker when nothing else
 * is selected. checkAndHandleInvalidCSLFilter swaps a custom filter that no longer exists for that
 * all marker.
 */
package com.selsatix.task.filter.data.operator;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.filter.data.model.FilterSids;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.selection.TagManager;

import java.util.HashSet;
import java.util.Set;

public class CalendarWidgetFilterSidsOperator {

    private WidgetConfig mConfiguration;

    public CalendarWidgetFilterSidsOperator(WidgetConfig config) {
        this.mConfiguration = config;
    }

    public void setFilterSids(FilterSids filterSids) {
        mConfiguration.filterSids = filterSids;
    }

    /**
     * Applies the default only when the expanded normal sids, the custom sid and the tags are all
     * empty; a null custom sid counts as empty.
     */
    private void checkAndResetFilterSids() {
        if(mConfiguration.getFilterSids().getAllNormalFilterSids().isEmpty() && TextUtils.isEmpty(mConfiguration.getFilterSids().getCustomFilterSid()) && mConfiguration.getFilterSids().getFilterTagsName().isEmpty()) {
            Set<String> sids = new HashSet<>();
            sids.add("_special_id_all");
            mConfiguration.getFilterSids().setNormalFilterSids(sids);
        }
    }

    public FilterSids getFilterSids() {
        if (mConfiguration.getFilterSids() == null) {
            mConfiguration.filterSids = new FilterSids();
        }
        // Tags are pruned first, so a widget whose tags were all deleted falls back to the all
        // marker in the same call.
        checkAndResetFilterTags();
        checkAndResetFilterSids();
        return mConfiguration.getFilterSids();
    }

    private void checkAndResetFilterTags() {
        if (mConfiguration.getFilterSids().getFilterTagsName().isEmpty()) {
            return;
        }

        TagManager tagManager = new TagManager();
        mConfiguration.getFilterSids().setFilterTagsName(tagManager.filterExistingTags(mConfiguration.getFilterSids().getFilterTagsName(), SelsaTixApplicationBase.getInstance().getCurrentUserId()));
    }

    /**
     * Leaves tags and all-task sids untouched, so a selection with tags keeps them alongside the
     * all marker.
     */
    public void resetFilterAll() {
        Set<String> sids = new HashSet<>();
        sids.add("_special_id_all");
        mConfiguration.getFilterSids().setNormalFilterSids(sids);
        mConfiguration.getFilterSids().setCustomFilterSid(null);
    }

    public void checkAndHandleInvalidCSLFilter() {
        // Returns without creating a selection, unlike getFilterSids.
        if(mConfiguration.getFilterSids() == null) {
            return;
        }
        String sid = mConfiguration.getFilterSids().getCustomFilterSid();
        if(TextUtils.isEmpty(sid)) {
            return;
        }
        // The user id passed to the lookup is the current account's title.
        String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
        if (new FilterService().getFilterBySid(userId, sid) == null) {
            resetFilterAll();
        }
    }
}
