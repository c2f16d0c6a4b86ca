/*
 * Keeps the calendar view's filter selection in one lazily created shared instance backed by
 * preferences. getFilterSids builds the selection from preferences only when no cached object
 * exists. It then returns the cache as it is until clear or saveFilterSids replaces it.
 * checkAndHandleInvalidCSLFilter replaces a selection whose custom filter no longer exists with
 * one holding only the all marker.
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

public class CalendarViewFilterSidsOperator {
    private CalendarViewFilterSidsOperator(){

    }

    private FilterSids mFilterSids;
    private static CalendarViewFilterSidsOperator staticInstance;
    public static CalendarViewFilterSidsOperator getInstance(){
        if(staticInstance == null){
            staticInstance = new CalendarViewFilterSidsOperator();
        }
        return staticInstance;
    }

    /**
     * Stores the given object as the cache, so later getFilterSids calls return it without
     * reloading, and writes all four parts under keys suffixed with the current user sid.
     */
    public void saveFilterSids(FilterSids filterSids) {
        mFilterSids=filterSids;
        String filterSidsString= StringSetUtils.setToString(filterSids.getNormalFilterSids());
        String tagsSetString=StringSetUtils.setToString(filterSids.getFilterTagsName());
        String allFilterSetString=StringSetUtils.setToString(filterSids.getAllTaskFilterSids());
        PreferencesHelper.getInstance().setString("calendar_view_filter_"+ PreferencesHelper.getCurrentUserSid(),filterSidsString);
        PreferencesHelper.getInstance().setString("calendar_view_filter_tags_"+PreferencesHelper.getCurrentUserSid(),tagsSetString);
        PreferencesHelper.getInstance().setString("calendar_view_custom_filter_"+ PreferencesHelper.getCurrentUserSid(),filterSids.getCustomFilterSid());
        PreferencesHelper.getInstance().setString("calendar_view_filter_all_tasks_"+PreferencesHelper.getCurrentUserSid(), allFilterSetString);
    }

    /**
     * Always overwrites the normal sids from preferences, reading the key suffixed with the
     * current account's title. An empty saved set becomes the all marker only when the custom sid
     * and tags, loaded just before, are both empty; a saved custom sid therefore leaves the set
     * empty.
     */
    private void checkAndResetNormalFilterSids(){
        Set<String> sids=StringSetUtils.stringToSet(PreferencesHelper.getInstance().getString4("calendar_view_filter_"+ SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title,""));
        if(sids.isEmpty()){
            if(TextUtils.isEmpty(mFilterSids.getCustomFilterSid()) && mFilterSids.getFilterTagsName().isEmpty()) {
                sids.add("_special_id_all");
            }
        }
        mFilterSids.setNormalFilterSids(sids);
    }

    private void checkAndRestCustomFilterSid(){
        // Overwrites without checking; a missing key yields the empty string rather than null.
        mFilterSids.setCustomFilterSid(PreferencesHelper.getInstance().getString4("calendar_view_custom_filter_"+ PreferencesHelper.getCurrentUserSid(),""));
    }

    public FilterSids getFilterSids() {
        // Loading happens only on a fresh object, and the order puts tags and the custom sid
        // before normal sids because the normal-sid fallback reads both.
        if(mFilterSids==null){
            mFilterSids=new FilterSids();
            checkAndResetFilterAllTasks();
            checkAndResetFilterTags();
            checkAndRestCustomFilterSid();
            checkAndResetNormalFilterSids();
        }
        return mFilterSids;
    }

    private void checkAndResetFilterTags(){
        // Tags are read from the key suffixed with the current account's title.
        mFilterSids.setFilterTagsName(StringSetUtils.stringToSet(PreferencesHelper.getInstance().getString4("calendar_view_filter_tags_"+
                SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title, "")));

        // An empty set needs no pruning, so TagManager is skipped.
        if (mFilterSids.getFilterTagsName().isEmpty()) return;

        TagManager tagManager = new TagManager();
        mFilterSids.setFilterTagsName(tagManager.filterExistingTags(mFilterSids.getFilterTagsName(), SelsaTixApplicationBase.getInstance().getCurrentUserId()));
    }

    private void checkAndResetFilterAllTasks() {
        // All-task sids come from a dedicated PreferencesHelper getter rather than from a key
        // built in this class.
        mFilterSids.setAllTaskFilterSids(StringSetUtils.stringToSet(PreferencesHelper.getInstance().getCalendarViewFilterAllTasks()));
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
        // When the custom filter no longer exists for the current user, a fresh selection holding
        // only the all marker replaces both the cache and the stored preferences.
        if (new FilterService().getFilterBySid(userId, sid) == null) {
            FilterSids filterSids = new FilterSids();
            Set<String> sids = new HashSet<>();
            sids.add("_special_id_all");
            filterSids.setNormalFilterSids(sids);
            saveFilterSids(filterSids);
        }
    }
}
