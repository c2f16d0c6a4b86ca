package com.selsatix.task.data;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.filter.ParseUtils;
import com.selsatix.task.filter.data.model.FilterModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "FILTER": a custom smart list. rule holds the filter as JSON;
 * SmartListFilters.parseRules fills the parsed lists (tags, priorities, assignees, dueRules,
 * projectSids, projectGroupSids), which are not stored. syncStatus is the local state (0 new,
 * 1 updated, 2 synced) and deleted the delete state (0 live).
 */
public class Filter2 {

    public Long id;
    public String sid;
    public String userId;
    public String name;
    public String rule;
    public Long sortOrder;
    /** A new filter is grouped by list, as a new tag is (Tag2). */
    public Constants.SortType sortType = Constants.SortType.PROJECT;
    public Date modifiedTime;
    public String etag;
    public int deleted;
    public int syncStatus;

    public List<String> tags = new ArrayList<>();
    public List<FilterRule> priorities = new ArrayList<>();
    public List<FilterRule> assignees = new ArrayList<>();
    public List<FilterRule> dueRules = new ArrayList<>();
    public List<String> projectSids = new ArrayList<>();
    public List<String> projectGroupSids = new ArrayList<>();
    /** The calendar subscriptions a calendar-only filter shows. */
    public List<FilterRule> calendarRules = new ArrayList<>();
    /** The parsed rule, set by SmartListFilters.parseRules; not stored. */
    public FilterModel filterModel;
    /** The task statuses the filter shows; parsed from the rule like the lists above, not stored. */
    public List<FilterRule> statuses = new ArrayList<>();
    /** The custom due-date range of the rule, null for none; not stored. */
    public String customRange;

    public Filter2() {
    }

    public Filter2(Long id, String sid, String userId, String name, String rule, Long sortOrder,
            Constants.SortType sortType, Date modifiedTime, String etag, int deleted, int syncStatus) {
        this.id = id;
        this.sid = sid;
        this.userId = userId;
        this.name = name;
        this.rule = rule;
        this.sortOrder = sortOrder;
        this.sortType = sortType;
        this.modifiedTime = modifiedTime;
        this.etag = etag;
        this.deleted = deleted;
        this.syncStatus = syncStatus;
    }

    /** A copy of the stored columns; the parsed lists start empty. */
    public static Filter2 copyOf(Filter2 filter) {
        return new Filter2(filter.id, filter.sid, filter.userId, filter.name, filter.rule, filter.sortOrder,
                filter.sortType, filter.modifiedTime, filter.etag, filter.deleted, filter.syncStatus);
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<FilterRule> getPriorities() {
        return priorities;
    }

    public List<FilterRule> getAssignees() {
        return assignees;
    }

    public List<FilterRule> getDueRules() {
        return dueRules;
    }

    public List<String> getProjectSids() {
        return projectSids;
    }

    public List<FilterRule> getStatuses() {
        return statuses;
    }

    public void setCustomRange(String customRange) {
        this.customRange = customRange;
    }

    public Constants.SortType getSortType() {
        return sortType;
    }

    /** True for a rule written in the advanced editor (rule type 1). */
    public boolean isCustomFilter() {
        if (rule == null) {
            return false;
        }
        try {
            return new JSONObject(rule).optInt("type", 0) == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * True when the rule can't be shown in the normal editor: a rule of the advanced editor, or
     * one that does not parse. A filter without a rule is not invalid.
     */
    public boolean isRuleInvalid() {
        if (rule == null || rule.isEmpty()) {
            return false;
        }
        return isCustomFilter() || ParseUtils.rule2NormalConds(rule) == null;
    }

    public boolean isDeleted() {
        return deleted != 0;
    }

    public boolean isSynced() {
        return syncStatus == 2;
    }

    /** A change of a live filter not yet sent to the server. */
    public boolean hasLocalUpdate() {
        return deleted == 0 && syncStatus == 1;
    }

    /** A delete not yet sent to the server. */
    public boolean hasLocalDelete() {
        return deleted != 0 && syncStatus != 2;
    }

    @Override
    public String toString() {
        return "Filter2{id=" + id + ", sid=" + sid + ", name=" + name + ", rule=" + rule + ", sortOrder="
                + sortOrder + ", deleted=" + deleted + ", syncStatus=" + syncStatus + "}";
    }
}
