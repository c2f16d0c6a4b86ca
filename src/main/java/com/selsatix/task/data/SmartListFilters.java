/*
 * Reads a smart list's rule text into per-category lists on Filter2 and answers questions about a
 * filter: whether it only targets one fixed list sid, whether its lists and groups exist for the
 * current user, whether a due date satisfies its due rules, and which day window those rules
 * cover. parseRules fills priorities, tags, assignees, dueRules, projectSids and projectGroupSids,
 * so it has to run before isCalendarOnly's non-custom branch, hasNoDueRule, matchesDate and
 * getDateRangeBounds read those lists. showDeleteDialog removes or flags a filter through
 * FilterService's cache and then notifies the caller.
 */
package com.selsatix.task.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.FilterCache;
import com.selsatix.task.filter.FilterConditionModel;
import com.selsatix.task.filter.FilterDisplayModel;
import com.selsatix.task.filter.FilterGroupBuilder;
import com.selsatix.task.filter.FilterUpgradeHelper;
import com.selsatix.task.filter.ParseUtils;
import com.selsatix.task.filter.entity.FilterAssignEntity;
import com.selsatix.task.filter.entity.FilterDuedateEntity;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterListOrGroupEntity;
import com.selsatix.task.filter.entity.FilterPriorityEntity;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 智能清单相关方法集合
 */
public final class SmartListFilters {

    public static Filter2 parseRules(Filter2 filter) {
        // When the rule is empty, the filter is returned untouched and its lists keep whatever
        // they held before.
        if (!TextUtils.isEmpty(filter.rule)) {
            String rule = filter.rule;
            // A rule counts as current only if it contains "version" and, after trimming, ends
            // with "}". Anything else is first rewritten by FilterUpgradeHelper, and every later
            // parse uses that rewritten text.
            boolean ruleVersion1 = rule.contains("version") && rule.trim().endsWith("}");
            if (!ruleVersion1) {
                filter.rule = FilterUpgradeHelper.upgrade(filter.rule);
            }
            // The lists are reset before parsing, so a filter that is parsed again keeps no stale
            // values. On the early returns below they are left empty rather than null.
            filter.priorities = new ArrayList<>();
            filter.projectGroupSids = new ArrayList<>();
            filter.assignees = new ArrayList<>();
            filter.tags = new ArrayList<>();
            filter.dueRules = new ArrayList<>();
            filter.projectSids = new ArrayList<>();
            filter.filterModel = ParseUtils.buildFilterModel(filter.rule);
            if (filter.filterModel == null) {
                return filter;
            }
            List<FilterConditionModel> conds;
            // Model type 1 is read with rule2Conds and every other type with rule2NormalConds.
            // Both return the conditions walked below.
            if (filter.filterModel.type == 1) {
                conds = ParseUtils.rule2Conds(filter.rule);
            } else {
                conds = ParseUtils.rule2NormalConds(filter.rule);
            }

            if (conds == null || conds.size() <= 0) {
                return filter;
            }

            // Each category is overwritten, not merged, so when two conditions of the same kind
            // have values, the later one wins. Conditions with a null entity or an empty value
            // leave the category as it was.
            for (FilterConditionModel cond : conds) {
                FilterItemBaseEntity entity = cond.getEntity();
                if (entity == null) {
                    continue;
                }

                if (entity.isTagEntity()) {
                    if (entity.getValue() != null && entity.getValue().size() > 0) {
                        filter.tags = entity.getValue();
                    }
                    continue;
                }
                if (entity.isPriorityEntity()) {
                    FilterPriorityEntity p = (FilterPriorityEntity) entity;
                    if (p.getPriorities() != null && p.getPriorities().size() > 0) {
                        filter.priorities = FilterPriorityEntity.parseItemRules(p.getPriorities());
                    }
                    continue;
                }
                if (entity.isDuedateEntity()) {
                    if (entity.getValue() != null && entity.getValue().size() > 0) {
                        filter.dueRules = FilterDuedateEntity.parseItemRules(entity.getValue());
                    }
                    continue;
                }
                if (entity.isAssignEntity()) {
                    if (entity.getValue() != null && entity.getValue().size() > 0) {
                        filter.assignees = FilterAssignEntity.parseItemRules(entity.getValue());
                    }
                    continue;
                }

                // A list-or-group entity carries both values: its value list becomes projectSids
                // and its group sids become projectGroupSids. Each is set only when it is
                // non-empty.
                if (entity.isListOrGroupEntity()) {
                    if (entity.getValue() != null && entity.getValue().size() > 0) {
                        filter.projectSids = entity.getValue();
                    }
                    FilterListOrGroupEntity g = (FilterListOrGroupEntity) entity;
                    if (g.getGroupSids() != null && g.getGroupSids().size() > 0) {
                        filter.projectGroupSids = g.getGroupSids();
                    }
                }
            }
        }
        return filter;
    }

    /**
     * Drops everything up to and including the first colon, then splits on commas and trims each
     * piece. For example "tags: a, b" gives ["a", "b"]. Without a colon, indexOf returns -1, so
     * the whole text is kept. Blank pieces are kept as empty strings.
     */
    public static List<String> parseStringList(String text) {
        List<String> strList = new ArrayList<>();
        text = text.substring(text.indexOf(":") + 1, text.length());
        String[] st = text.split(",");
        if (st.length > 0) {
            for (String import_id : st) {
                strList.add(import_id.trim());
            }
        }
        return strList;
    }

    /**
     * Same slicing as parseStringList, but blank pieces are skipped, so "p: 1, ,5" gives [1, 5]. A
     * piece that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static List<Integer> parseIntList(String text) {
        List<Integer> strList = new ArrayList<>();
        text = text.substring(text.indexOf(":") + 1, text.length());
        String[] st = text.split(",");
        if (st.length > 0) {
            for (String ws : st) {
                if (!TextUtils.isEmpty(ws.trim())) {
                    strList.add(Integer.parseInt(ws.trim()));
                }
            }
        }
        return strList;
    }


    /**
     * Custom filters are judged from a fresh parse of the rule. Other filters are judged from the
     * lists filled by parseRules, which must therefore be non-null.
     */
    public static boolean isCalendarOnly(Filter2 filter) {
        if (filter.isCustomFilter()) {
            List<FilterConditionModel> conds = ParseUtils.rule2Conds(filter.rule);
            if (conds == null || conds.isEmpty())
                return false;
            // A rule made of only one due-date condition counts as calendar-only with no further
            // checks.
            if (conds.size() == 1) {
                FilterItemBaseEntity entity = conds.get(0).getEntity();
                if (entity != null && entity.isDuedateEntity()) {
                    return true;
                }
            }
            // Only the first list-or-group condition is looked at. Without one the answer is
            // false.
            FilterListOrGroupEntity filterList = null;
            for (FilterConditionModel cond : conds) {
                FilterItemBaseEntity entity = cond.getEntity();
                if (entity != null && entity.isListOrGroupEntity()) {
                    filterList = (FilterListOrGroupEntity) entity;
                    break;
                }
            }
            if (filterList == null) {
                return false;
            }
            List<String> value = filterList.getValue();
            if (value != null && value.contains("Calendar5959a2259161d16d23a4f272")) {
                // When that sid is one of several selected sids, the result is true with no check
                // of the other conditions.
                if (value.size() > 1) {
                    return true;
                }
                final int size = conds.size();
                // With only that sid selected, the answer becomes false if any assignee, priority
                // or tag condition sits directly before or after a condition whose type is 3.
                // Otherwise it is true.
                for (int i = 0; i < size; i++) {
                    FilterConditionModel cond = conds.get(i);
                    FilterItemBaseEntity entity = cond.getEntity();
                    if (entity != null && (entity.isAssignEntity() || entity.isPriorityEntity() || entity.isTagEntity())) {
                        FilterConditionModel pre = i - 1 < 0 ? null : conds.get(i - 1);
                        if (pre != null && pre.getType() == 3) {
                            return false;
                        }
                        FilterConditionModel next = i + 1 >= size ? null : conds.get(i + 1);
                        if (next != null && next.getType() == 3) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        } else if (filter.assignees.isEmpty()
                && filter.priorities.isEmpty()
                && filter.tags.isEmpty()) {

            // A filter with neither project sids nor group sids is treated as calendar-only.
            if ((filter.projectSids == null || filter.projectSids.isEmpty())
                    && (filter.projectGroupSids == null || filter.projectGroupSids.isEmpty())) {
                return true;
            }

            return filter.projectSids != null && filter.projectSids.contains("Calendar5959a2259161d16d23a4f272");
        } else {
            return false;
        }
    }

    /**
     * Result is true when the project check and the group check both pass, or, failing that, when
     * a custom filter's rule has the date layout accepted by hasDateRangeFilter. An empty sid list
     * counts as a pass for its check.
     */
    public static boolean matchesProjects(Filter2 filter) {
        SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
        String currentUserId = app.getAccountManager().getCurrentUser().title;
        // Project sids known for the current user. One shared sid is enough for the project check
        // to pass.
        List<String> taskProjects = app.getProjectService().getProjectSids(currentUserId);
        boolean projectsMatch = false;
        if (filter.projectSids != null && !filter.projectSids.isEmpty()) {
            for (String sid : filter.projectSids) {
                if (taskProjects.contains(sid)) {
                    projectsMatch = true;
                    break;
                }
            }
        } else {
            projectsMatch = true;
        }

        boolean projectsAndGroupsMatch = false;
        // The group check runs only after the project check passes. It compares the filter's group
        // sids with the sids of the ProjectGroup2 entries returned by
        // TaskService2.getTasksByProject.
        if (projectsMatch) {
            String tasksUserId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
            TaskService2 taskService = new TaskService2();
            List<ProjectGroup2> tasksByProject = taskService.getTasksByProject(tasksUserId);
            if (filter.projectGroupSids != null && !filter.projectGroupSids.isEmpty()) {
                List<String> gs = new ArrayList<>();
                for (ProjectGroup2 p : tasksByProject) {
                    gs.add(p.sid);
                }
                for (String id : filter.projectGroupSids) {
                    if (gs.contains(id)) {
                        projectsAndGroupsMatch = true;
                        break;
                    }
                }
            } else {
                projectsAndGroupsMatch = true;
            }
        }

        return projectsAndGroupsMatch || (filter.isCustomFilter() && hasDateRangeFilter(filter));
    }

    /**
     * Decides from the shape of the rule's display-model list alone. Only lengths 3 and 5 can give
     * true; any other length gives false.
     */
    private static boolean hasDateRangeFilter(Filter2 filter) {
        boolean weekRange;
        List<FilterDisplayModel> dsp = FilterGroupBuilder.getFilterDisplayModels(filter.rule);
        // With three entries, the answer is whether the middle entry has type 6.
        if (dsp.size() == 3) {
            weekRange = dsp.get(1).getType() == 6;
        } else if (dsp.size() == 5) {
            // With five entries, entries 1 and 3 are compared first: both type 6 gives true and
            // both type 5 gives false.
            int t0 = dsp.get(1).getType();
            int t1 = dsp.get(3).getType();
            if (t0 == 6 && t1 == 6) {
                return true;
            }

            if (t0 == 5 && t1 == 5) {
                return false;
            }

            // Mixed case: the even entries 0, 2 and 4 are cast to conditions, and idx keeps the
            // last one whose entity type is 0. The result is false only when that index is 4 and
            // entry 3 has type 5. For example, types 6 and 5 with the type-0 condition at index 4
            // give false, but with it at index 0 give true. The casts require even entries to hold
            // FilterConditionModel objects with non-null entities.
            int idx = -1;
            for (int i = 0; i < dsp.size(); i += 2) {
                FilterDisplayModel dis = dsp.get(i);
                FilterConditionModel cdt = (FilterConditionModel) dis.getEntity();
                FilterItemBaseEntity entity = cdt.getEntity();
                if (entity.getType() == 0) {
                    idx = i;
                }
            }
            return idx != 4 || t1 != 5;
        } else {
            weekRange = false;
        }
        return weekRange;
    }


    /**
     * 显示删除智能清单对话框
     */
    public static void showDeleteDialog(final Context context, final Filter2 filter, final DeleteCallback callback) {
        final GTasksDialog bottomBtnDialog = new GTasksDialog(context);
        final int deleteBtnColor = R.string.delete;
        bottomBtnDialog.setTitle(R.string.delete_smart_list);
        final String tasksDeletedWarning = context.getString(R.string.tasks_within_this_smart_list_won_t_be_deleted);
        bottomBtnDialog.setMessageText(tasksDeletedWarning);
        bottomBtnDialog.setPositiveButton(deleteBtnColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterService fs = new FilterService();
                // The query below fetches every stored row with this filter's userId and sid. Each
                // row gets deleted = 1 and syncStatus = 1, and all of them are written back in one
                // updateAll call.
                if (filter.isSynced()) {
                    // synced filters are flagged instead of being removed from the database
                    FilterCache filterDaoWrapper = fs.filterCache;
                    List<Filter2> filter2List = filterDaoWrapper.getFilterQuery(filter.userId, filter.sid).list();
                    if (null != filter2List && !filter2List.isEmpty()) {
                        for (Filter2 t : filter2List) {
                            t.deleted = 1;
                            t.syncStatus = 1;
                        }
                        FilterCache.updateAll(filter2List, filterDaoWrapper.filterDao);
                    }
                } else {
                    // A filter that was never synced is removed from the cache directly.
                    fs.filterCache.deleteFilter(filter);
                }
                // The callback is optional and runs after the storage change, before the dialog is
                // dismissed.
                if (callback != null) {
                    callback.onDelete();
                }
                bottomBtnDialog.dismiss();
            }
        });
        bottomBtnDialog.setNeutralButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBtnDialog.dismiss();
            }
        });
        bottomBtnDialog.show();
    }

    public interface DeleteCallback {
        void onDelete();
    }

    /**
     * Walks the display models in order, and the first type-2 condition entity with exactly one
     * value decides the result: true only if that value is "nodue". Type-2 entities with zero or
     * several values are skipped, and false is returned if none decides.
     */
    public static boolean hasNoDueCondition(Filter2 filter) {
        List<FilterDisplayModel> displayModels = FilterGroupBuilder.getFilterDisplayModels(filter.rule);
        for (FilterDisplayModel model : displayModels) {
            if (model.getEntity() instanceof FilterConditionModel) {
                FilterConditionModel conditionModel = (FilterConditionModel) model.getEntity();
                FilterItemBaseEntity entity = conditionModel.getEntity();

                if (entity != null && entity.getType() == 2) {
                    List<String> value = entity.getValue();
                    if (value != null && value.size() == 1) {
                        return TextUtils.equals(value.get(0), "nodue");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Despite reading only dueRules, returns true when any due rule has a value other than
     * "nodue". For example ["nodue", "today"] gives true, while ["nodue"] or an empty list gives
     * false.
     */
    public static boolean hasNoDueRule(Filter2 filter) {
        boolean hasOtherRule = false;
        List<FilterRule> duedates = filter.dueRules;
        if (!duedates.isEmpty()) {
            for (int i = 0, size = duedates.size(); i < size; i++) {
                String name = duedates.get(i).value;
                switch (name) {
                    case "nodue":
                        break;
                    default:
                        hasOtherRule = true;
                        break;
                }

            }
        }
        return hasOtherRule;
    }

    public static boolean isTypeZero(FilterItemBaseEntity itemBaseEntity) {
        return itemBaseEntity != null && itemBaseEntity.getType() == 0;
    }

    /**
     * A null filter or one without due rules places no date restriction, so true is returned.
     * Otherwise the rules are ORed: the first rule that matches returns true, and false is
     * returned if none does.
     */
    public static boolean matchesDate(Filter2 filter, Date newDueDate, long duration) {
        if (filter != null && !filter.dueRules.isEmpty()) {
            List<FilterRule> duedates = filter.dueRules;
            boolean matches = false;
            // Day boundaries are computed once before the loop, so every rule is checked against
            // the same instants.
            long todayStart = DateUtils.getTodayStart().getTime();
            long tomorrowStart = DateUtils.getTomorrowStart().getTime();
            long dayAfterTomorrowStart = DateUtils.getDayAfterTomorrowStart().getTime();

            for (FilterRule filterRule : duedates) {
                String duedate = filterRule.value;
                // Values ending in "days" become "ndays" and values ending in "later" become
                // "ndayslater". N is read back later from the original value up to its first "d",
                // with 0 when it does not parse, so "5days" gives N = 5.
                if (duedate.endsWith("days")) {
                    duedate = "ndays";
                } else if (duedate.endsWith("later")) {
                    duedate = "ndayslater";
                }

                switch (duedate) {
                    // A task spans [due, due + duration). Overdue means that span ends before
                    // today starts. For example, a task due yesterday at 23:00 lasting 2 hours
                    // ends today at 01:00 and is not overdue.
                    case "overdue":
                        if (newDueDate != null) {
                            if (duration == 0) {
                                matches = newDueDate.getTime() < todayStart;
                            } else {
                                matches = newDueDate.getTime() + duration < todayStart;
                            }
                        }
                        break;
                    // The range cases match when any part of the task's span falls inside the day,
                    // week or month bounds, using overlapsRange.
                    case "today":
                        if (newDueDate != null) {
                            long startTime = newDueDate.getTime();
                            matches = overlapsRange(startTime, startTime + duration, todayStart, tomorrowStart);
                        }
                        break;
                    case "tomorrow":
                        if (newDueDate != null) {
                            long startTime = newDueDate.getTime();
                            matches = overlapsRange(startTime, startTime + duration, tomorrowStart, dayAfterTomorrowStart);
                        }
                        break;
                    case "thisweek":
                        if (newDueDate != null) {
                            long startTime = newDueDate.getTime();
                            Pair<Long, Long> weekRange = DateUtils.getThisWeekRange();
                            matches = overlapsRange(startTime, startTime + duration, weekRange.first, weekRange.second);
                        }
                        break;
                    case "nextweek":
                        if (newDueDate != null) {
                            long startTime = newDueDate.getTime();
                            Pair<Long, Long> nextWeekRange = DateUtils.getNextWeekRange();
                            matches = overlapsRange(startTime, startTime + duration, nextWeekRange.first, nextWeekRange.second);
                        }
                        break;
                    case "thismonth":
                        if (newDueDate != null) {
                            long startTime = newDueDate.getTime();
                            Pair<Long, Long> weekRange = DateUtils.getThisMonthRange();
                            matches = overlapsRange(startTime, startTime + duration, weekRange.first, weekRange.second);
                        }
                        break;
                    // "nodue" matches only a task with no due date. Every other case needs a
                    // non-null date and leaves matches false without one.
                    case "nodue":
                        matches = newDueDate == null;
                        break;
                    case "ndays": {
                        if (newDueDate != null) {
                            Pair<Long, Long> dayRange = DateUtils.getNDaysRange(StringUtils.parseIntOrDefault(filterRule.value.substring(0, filterRule.value.indexOf("d")), 0));
                            long startTime = newDueDate.getTime();
                            matches = overlapsRange(startTime, startTime + duration, dayRange.first, dayRange.second);
                        }
                        break;
                    }
                    case "ndayslater":
                        if (newDueDate != null) {
                            Pair<Long, Long> dayRange = DateUtils.getNDaysRange(StringUtils.parseIntOrDefault(filterRule.value.substring(0, filterRule.value.indexOf("d")), 0));
                            long startTime = newDueDate.getTime();
                            // A rule such as "3dayslater" matches when the task starts at or after
                            // the end of the 3-day range from getNDaysRange, or when it runs past
                            // that end.
                            if (startTime >= dayRange.second || startTime + duration > dayRange.second) {
                                matches = true;
                            }
                        }
                        break;
                }

                if (matches) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gives (start, end) day offsets from today for the first due rule whose value is recognised.
     * An empty list gives the default (0, 90). If no value is recognised, for example only
     * "nodue", the result is null.
     */
    public static Pair<Integer, Integer> getDateRangeBounds(List<FilterRule> filterRules) {
        if (filterRules.isEmpty()) {
            return new Pair<>(0, 90);
        }

        for (FilterRule filterRule : filterRules) {
            String name = filterRule.value;
            // Here the second suffix test is "dayslater", unlike matchesDate's "later". The "days"
            // test comes first, yet "3dayslater" does not end in "days", so it still reaches the
            // second branch.
            if (name.endsWith("days")) {
                name = "ndays";
            } else if (name.endsWith("dayslater")) {
                name = "ndayslater";
            }

            switch (name) {
                case "today":
                    return new Pair<>(0, 1);
                case "tomorrow":
                    return new Pair<>(1, 2);
                case "thisweek":
                    // compareToToday turns the end of the week into a day count from today, and
                    // that count becomes the upper bound. The "thismonth" case does the same with
                    // the end of the month.
                    int value = DateUtils.compareToToday(DateUtils.getEndOfWeek());
                    return new Pair<>(0, value);
                case "nextweek":
                    return new Pair<>(7, 14);
                case "thismonth":
                    int firstDay = DateUtils.compareToToday(DateUtils.getEndOfMonth());
                    return new Pair<>(0, firstDay);
                case "ndays": {
                    // "7days" gives (0, 7), and "3dayslater" below gives (3, 90), capped by the
                    // same 90-day limit as the empty-list default.
                    int mday = StringUtils.parseIntOrDefault(filterRule.value.substring(0, filterRule.value.indexOf("d")), 0);
                    return new Pair<>(0, mday);
                }
                case "ndayslater": {
                    int nlater = StringUtils.parseIntOrDefault(filterRule.value.substring(0, filterRule.value.indexOf("d")), 0);
                    return new Pair<>(nlater, 90);
                }
            }
        }
        return null;
    }

    // true when [start, end) overlaps [rangeStart, rangeEnd)
    private static boolean overlapsRange(long start, long end, long rangeStart, long rangeEnd) {
        // This first test is needed for zero-length spans. With start = end = rangeStart it
        // returns true, while the second test would fail because end > rangeStart is false.
        if (start >= rangeStart && start < rangeEnd) return true;
        // Covers spans that begin before the range but end inside or beyond it. For example [8,
        // 12) against [10, 20) matches because 12 > 10 and 8 < 20.
        if (end > rangeStart && start < rangeEnd) return true;
        return false;
    }
}
