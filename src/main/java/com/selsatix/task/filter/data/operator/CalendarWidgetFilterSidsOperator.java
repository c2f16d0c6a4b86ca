package com.selsatix.task.filter.data.operator;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.filter.data.model.FilterSids;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.selection.TagManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Edits the FilterSids held by the given WidgetConfig in place. Nothing is written to preferences
 * here.
 */
public class CalendarWidgetFilterSidsOperator {

    private WidgetConfig mConfiguration;

    public CalendarWidgetFilterSidsOperator(WidgetConfig config) {
        this.mConfiguration = config;
    }

    public void setFilterSids(FilterSids filterSids) {
        mConfiguration.filter = filterSids;
    }

    /**
     * Falls back to "_special_id_all" only when the expanded sids, the custom sid and the tags are
     * all empty.
     */
    private void checkAndResetFilterSids() {
        if(mConfiguration.getFilter().getAllNormalFilterSids().isEmpty() && TextUtils.isEmpty(mConfiguration.getFilter().getCustomFilterSid()) && mConfiguration.getFilter().getFilterTagsName().isEmpty()) {
            Set<String> sids = new HashSet<>();
            sids.add("_special_id_all");
            mConfiguration.getFilter().setNormalFilterSids(sids);
        }
    }

    /**
     * Creates the filter when missing. Tags are resolved again before the fallback check reads
     * them.
     */
    public FilterSids getFilterSids() {
        if (mConfiguration.getFilter() == null) {
            mConfiguration.filter = new FilterSids();
        }
        checkAndResetFilterTags();
        checkAndResetFilterSids();
        return mConfiguration.getFilter();
    }

    private void checkAndResetFilterTags() {
        if (mConfiguration.getFilter().getFilterTagsName().isEmpty()) {
            return;
        }

        TagManager tagManager = new TagManager();
        mConfiguration.getFilter().setFilterTagsName(tagManager.getTagsIn(mConfiguration.getFilter().getFilterTagsName(), SelsaTixApplicationBase.getInstance().getCurrentUserId()));
    }

    /**
     * Clears the custom sid to null and sets "all", but leaves tags and all-task sids as they are.
     */
    public void resetFilterAll() {
        Set<String> sids = new HashSet<>();
        sids.add("_special_id_all");
        mConfiguration.getFilter().setNormalFilterSids(sids);
        mConfiguration.getFilter().setCustomFilterSid(null);
    }

    public void checkAndHandleInvalidCSLFilter() {
        // Unlike getFilterSids, this returns without creating a filter when none is set.
        if(mConfiguration.getFilter() == null) {
            return;
        }
        String sid = mConfiguration.getFilter().getCustomFilterSid();
        if(TextUtils.isEmpty(sid)) {
            return;
        }
        String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().id;
        if (new FilterService().getCustomFilter(userId, sid) == null) {
            resetFilterAll();
        }
    }
}
