/*
 * Keeps the arrange view's filter selection in one lazily created shared instance and persists
 * each part under a preference key suffixed with the current user sid. saveFilterSids replaces the
 * cached object and writes all four parts. getFilterSids fills in the parts its checks treat as
 * missing, prunes tags that no longer exist, and falls back to the all marker.
 * checkAndHandleInvalidCSLFilter reads through getFilterSids and saves a fresh selection when the
 * stored custom filter is gone. clear drops only the cache, so the next read starts from an empty
 * FilterSids.
 */
package com.selsatix.task.filter.data.operator;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.filter.data.model.FilterSids;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.utils.StringSetUtils;
import com.selsatix.task.selection.TagManager;

import java.util.HashSet;
import java.util.Set;

public class ArrangeTaskViewFilterSidsOperator {

    private FilterSids mFilterSids;

    private ArrangeTaskViewFilterSidsOperator() {

    }

    private static ArrangeTaskViewFilterSidsOperator staticInstance;

    public static ArrangeTaskViewFilterSidsOperator getInstance() {
        if (staticInstance == null) {
            staticInstance = new ArrangeTaskViewFilterSidsOperator();
        }
        return staticInstance;
    }

    /**
     * Stores the given object as the cache and writes normal sids, tags and all-task sids as
     * strings built by StringSetUtils, plus the custom sid as it is.
     */
    public void saveFilterSids(FilterSids filterSids) {
        mFilterSids = filterSids;
        String filterSidsString = StringSetUtils.setToString(filterSids.getNormalFilterSids());
        String tagsSetString = StringSetUtils.setToString(filterSids.getFilterTagsName());
        String allTasksSetString = StringSetUtils.setToString(filterSids.getAllTaskFilterSids());
        PreferencesHelper.getInstance().setString("arrange_task_view_filter_" + PreferencesHelper.getCurrentUserSid(), filterSidsString);
        PreferencesHelper.getInstance().setString("arrange_task_filter_tags_" + PreferencesHelper.getCurrentUserSid(), tagsSetString);
        PreferencesHelper.getInstance().setString("arrange_task_view_custom_filter_" + PreferencesHelper.getCurrentUserSid(), filterSids.getCustomFilterSid());
        PreferencesHelper.getInstance().setString("arrange_task_filter_all_tasks_" + PreferencesHelper.getCurrentUserSid(), allTasksSetString);
    }

    /**
     * Decides on the expanded set, so all-task sids that yield projects keep the normal sids as
     * they are. When the reloaded set is also empty, the all marker is added only if there is
     * neither a custom sid nor a tag; otherwise the empty set is stored.
     */
    private void checkAndResetNormalFilterSids() {
        if (mFilterSids.getAllNormalFilterSids().isEmpty()) {
            Set<String> sids = StringSetUtils.stringToSet(PreferencesHelper.getInstance().getString4("arrange_task_view_filter_" + PreferencesHelper.getCurrentUserSid(), ""));
            if (sids.isEmpty()) {
                if(TextUtils.isEmpty(mFilterSids.getCustomFilterSid()) && mFilterSids.getFilterTagsName().isEmpty()) {
                    sids.add("_special_id_all");
                }
            }
            mFilterSids.setNormalFilterSids(sids);
        }
    }

    private void checkAndRestCustomFilterSid() {
        // Only null triggers a reload; an empty string read from preferences counts as loaded and
        // is kept.
        if (mFilterSids.getCustomFilterSid() == null) {
            mFilterSids.setCustomFilterSid(PreferencesHelper.getInstance().getString4("arrange_task_view_custom_filter_" + PreferencesHelper.getCurrentUserSid(), ""));
        }
    }

    public FilterSids getFilterSids() {
        if (mFilterSids == null) {
            mFilterSids = new FilterSids();
        }
        // Order matters: all-task sids come first because the normal-sid check expands them, and
        // tags and the custom sid come before that check because its fallback reads both.
        checkAndResetFilterAllTasks();
        checkAndResetFilterTags();
        checkAndRestCustomFilterSid();
        checkAndResetNormalFilterSids();
        return mFilterSids;
    }

    private void checkAndResetFilterTags() {
        // Only a null set is reloaded; an empty set, such as the one the no-arg FilterSids
        // constructor creates, is kept.
        if (mFilterSids.getFilterTagsName() == null) {
            mFilterSids.setFilterTagsName(StringSetUtils.stringToSet(PreferencesHelper.getInstance().getString4("arrange_task_filter_tags_" + PreferencesHelper.getCurrentUserSid(), "")));
        }

        if (mFilterSids.getFilterTagsName().isEmpty()) {
            return;
        }

        TagManager tagManager = new TagManager();
        // Replaces the tags with the result of TagManager.filterExistingTags for the current user,
        // which happens on every getFilterSids call with a non-empty tag set.
        mFilterSids.setFilterTagsName(tagManager.filterExistingTags(mFilterSids.getFilterTagsName(), SelsaTixApplicationBase.getInstance().getCurrentUserId()));
    }

    private void checkAndResetFilterAllTasks() {
        // An empty set also triggers a reload, so an empty selection is replaced by the saved
        // arrange all-task filter.
        if (mFilterSids.getAllTaskFilterSids().isEmpty()) {
            mFilterSids.setAllTaskFilterSids(StringSetUtils.stringToSet(PreferencesHelper.getInstance().getString4("arrange_task_filter_all_tasks_" + PreferencesHelper.getCurrentUserSid(), "")));
        }
    }

    public void clear() {
        mFilterSids = null;
    }

    public void checkAndHandleInvalidCSLFilter() {
        String sid = getFilterSids().getCustomFilterSid();
        if(TextUtils.isEmpty(sid)) {
            return;
        }
        String userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
        // A custom sid with no matching filter resets the whole selection to the all marker, which
        // drops tags, all-task sids and the custom sid, then persists it.
        if (new FilterService().getFilterBySid(userId, sid) == null) {
            FilterSids filterSids = new FilterSids();
            Set<String> sids = new HashSet<>();
            sids.add("_special_id_all");
            filterSids.setNormalFilterSids(sids);
            saveFilterSids(filterSids);
        }
    }
}
