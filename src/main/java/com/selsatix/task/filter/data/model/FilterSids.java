/*
 * Holds one view's filter selection: explicit filter sids, tag names, sids whose projects count as
 * all-task filters, and one custom filter sid. The getters and setters hand out and store the sets
 * themselves, so callers share them with this object. getAllNormalFilterSids expands the all-task
 * sids into project sids through the application's project service, and isAssignedMe reads that
 * expanded set.
 */
package com.selsatix.task.filter.data.model;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;

import java.util.HashSet;
import java.util.Set;

public class FilterSids {

    private Set<String> normalFilterSids;
    private Set<String> filterTagsName;
    private Set<String> allTaskFilterSids;
    private String customFilterSid;

    public FilterSids(Set<String> normalFilterSids, String customFilterSid, Set<String> filterTagsName, Set<String> allTaskFilterSids) {
        this.normalFilterSids = normalFilterSids;
        this.customFilterSid = customFilterSid;
        this.filterTagsName = filterTagsName;
        this.allTaskFilterSids = allTaskFilterSids;
    }

    /**
     * Starts with three empty sets but leaves customFilterSid null, so callers of
     * getCustomFilterSid must allow for null.
     */
    public FilterSids() {
        this.normalFilterSids = new HashSet<>();
        this.filterTagsName = new HashSet<>();
        this.allTaskFilterSids = new HashSet<>();
    }

    public Set<String> getAllTaskFilterSids() {
        return allTaskFilterSids;
    }

    public void setAllTaskFilterSids(Set<String> allTaskFilterSids) {
        this.allTaskFilterSids = allTaskFilterSids;
    }

    public Set<String> getFilterTagsName() {
        return filterTagsName;
    }

    public void setFilterTagsName(Set<String> filterTagsName) {
        this.filterTagsName = filterTagsName;
    }

    public Set<String> getNormalFilterSids() {
        return normalFilterSids;
    }

    /**
     * Builds a new set on each call, so the stored sets are not changed; for example normal {"a"}
     * with one all-task sid whose projects are {"p1","p2"} gives {"a","p1","p2"}. Each call
     * queries the project service once per all-task sid for the current user.
     */
    public Set<String> getAllNormalFilterSids() {
        Set<String> sids = new HashSet<>(normalFilterSids);
        for (String filterSid : allTaskFilterSids) {
            sids.addAll(SelsaTixApplicationBase.getInstance().getProjectService()
                    .getProjectSids(filterSid, SelsaTixApplicationBase.getInstance().getCurrentUserId()));
        }
        return sids;
    }

    public String getCustomFilterSid() {
        return customFilterSid;
    }

    public void setNormalFilterSids(Set<String> normalFilterSids) {
        this.normalFilterSids = normalFilterSids;
    }

    public void setCustomFilterSid(String customFilterSid) {
        this.customFilterSid = customFilterSid;
    }

    /**
     * Looks only at the unexpanded normal sids and keeps those with one of the three calendar
     * prefixes; null or empty entries are skipped by TextUtils.isEmpty.
     */
    public Set<String> getFilterCalendarKey() {
        Set<String> calendarSet = new HashSet<>();
        for (String sid : normalFilterSids) {
            if (!TextUtils.isEmpty(sid)
                    && (sid.startsWith("flag_system_") || sid.startsWith("flag_google_") || sid.startsWith("flag_URL_"))) {
                calendarSet.add(sid);
            }
        }
        return calendarSet;
    }

    /**
     * True only when the expanded set holds exactly one sid and that sid is the assigned-list
     * marker; {"_special_id_assigned_list","a"} gives false.
     */
    public boolean isAssignedMe() {
        return getAllNormalFilterSids().size() == 1 && getAllNormalFilterSids().toArray(new String[0])[0].equals("_special_id_assigned_list");
    }
}
