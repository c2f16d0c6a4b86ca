/*
 * Represents the due-date filter criterion, whose values are fixed keys such as "today" or
 * "overdue", or numeric forms ending in "days" or "later". parseItemRules ranks and sorts the keys
 * with mDuedateMap, and buildDuedateTitle turns each one into a localized label.
 * getDefaultStartDate picks the start date a new item should get from the selection. For a single
 * rule it maps the key straight to a date. For several rules it keeps the date with the highest
 * weight from a second, lazily built priority table.
 */
package com.selsatix.task.filter.entity;

import android.content.res.Resources;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.DuedatePriority;
import com.selsatix.task.data.FilterRule;
import com.selsatix.task.filter.data.model.ConditionModel;
import com.selsatix.task.filter.data.model.DuedateConditionModel;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterDuedateEntity extends FilterItemBaseEntity {

  /**
   * Display ranking; "ndays" and "ndayslater" stand in for every numeric-prefixed value, so after
   * the descending sort "nodue" comes first and "ndays" comes last.
   */
  private static final Map<String, Long> mDuedateMap = new HashMap<String, Long>();

  static {
    mDuedateMap.put("nodue", 32L);
    mDuedateMap.put("overdue", 28L);
    mDuedateMap.put("today", 24L);
    mDuedateMap.put("tomorrow", 20L);
    mDuedateMap.put("thisweek", 16L);
    mDuedateMap.put("nextweek", 12L);
    mDuedateMap.put("thismonth", 8L);
    mDuedateMap.put("ndayslater", 4L);
    mDuedateMap.put("ndays", 1L);
  }

  private String STR_TODAY;
  private String STR_TOMORROW;
  private String STR_THIS_WEEK;
  private String STR_NEXT_WEEK;
  private String STR_THIS_MONTH;
  private String STR_NODUE;
  private String STR_OVER_DUE;

  private String STR_NAME;

  /**
   * Filled once by getPriorityMap, so its dates are fixed at the first call and reused for the
   * life of this instance.
   */
  private Map<String, DuedatePriority> priorityMap;

  public FilterDuedateEntity() {
    mType = 2;
    STR_TODAY = res.getString(R.string.editor_today);
    STR_TOMORROW = res.getString(R.string.editor_tomorrow);
    STR_THIS_WEEK = res.getString(R.string.this_week);
    STR_NEXT_WEEK = res.getString(R.string.pick_date_next_week);
    STR_THIS_MONTH = res.getString(R.string.this_month);
    STR_NODUE = res.getString(R.string.not_date);
    STR_OVER_DUE = res.getString(R.string.overdue);
    STR_NAME = res.getString(R.string.date);
  }

  private Map<String, DuedatePriority> getPriorityMap() {
    if (priorityMap == null) {
      priorityMap = new HashMap<String, DuedatePriority>();
      // Weights for choosing a default date: today 48, thisweek 40, thismonth 32, tomorrow 24,
      // nextweek 16, nodue 8, overdue 0. The numeric forms get 44 and 12 inline in
      // getDefaultStartDate.
      priorityMap.put("nodue", new DuedatePriority(8, null));
      priorityMap.put("today", new DuedatePriority(48, DateUtils.getTodayStart()));
      priorityMap.put("thisweek", new DuedatePriority(40, DateUtils.getTodayStart()));
      priorityMap.put("thismonth", new DuedatePriority(32, DateUtils.getTodayStart()));
      priorityMap.put("tomorrow", new DuedatePriority(24, DateUtils.getTomorrowStart()));
      priorityMap.put("nextweek", new DuedatePriority(16, new Date(DateUtils.getNextWeekRange().first)));
      priorityMap.put("overdue", new DuedatePriority(0, DateUtils.getTodayStart()));
    }
    return priorityMap;
  }

  @Override
  public String getCategoryName() {
    return STR_NAME;
  }

  @Override
  public ConditionModel toParseConditionModel(Integer clientType) {
    DuedateConditionModel conditionModel = new DuedateConditionModel();
    setParseModelValue(conditionModel);
    conditionModel.conditionType = clientType;
    return conditionModel;
  }

  @Override
  public String getTitle() {
    String title;
    StringBuilder titleBuilder = new StringBuilder(1000);
    // A null or empty value gives an empty title, while getDescription returns the "all" label in
    // that case.
    if (mValue != null && mValue.size() > 0) {
      List<FilterRule> list = parseItemRules(getValue());
      buildDuedateTitle(titleBuilder, list, STR_OR);
    }
    title = titleBuilder.toString();
    return title;
  }

  @Override
  public String getDescription() {
    if (getValue() == null || getValue().isEmpty()) {
      return STR_ALL;
    }
    String description;
    StringBuilder titleBuilder = new StringBuilder(1000);
    if (mValue != null && mValue.size() > 0) {
      List<FilterRule> list = parseItemRules(getValue());
      buildDuedateTitle(titleBuilder, list, ",");
    }
    description = titleBuilder.toString();
    return description;
  }

  /**
   * 用来构建到期日部分显示的标题。
   *
   * @param titleBuilder
   */
  private void buildDuedateTitle(StringBuilder titleBuilder, List<FilterRule> ruleList, String logic) {
    // Application resources are needed for the plural strings of the numeric forms.
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();

    String duedate = "";
    // Counts by mValue but indexes ruleList; parseItemRules makes one rule per value, so both have
    // the same length.
    for (int i = 0; i < mValue.size(); i++) {
      duedate = ruleList.get(i).value;

      // The fixed keys are tested first, so the suffix checks below only see the numeric forms.
      if (TextUtils.equals(duedate, "today")) {
        duedate = STR_TODAY;
      } else if (TextUtils.equals(duedate, "tomorrow")) {
        duedate = STR_TOMORROW;
      } else if (TextUtils.equals(duedate, "thisweek")) {
        duedate = STR_THIS_WEEK;
      } else if (TextUtils.equals(duedate, "nextweek")) {
        duedate = STR_NEXT_WEEK;
      } else if (TextUtils.equals(duedate, "thismonth")) {
        duedate = STR_THIS_MONTH;
      } else if (TextUtils.equals(duedate, "nodue")) {
        duedate = STR_NODUE;
      } else if (TextUtils.equals(duedate, "overdue")) {
        duedate = STR_OVER_DUE;
      } else if (duedate.endsWith("days")) {
        String days = duedate.substring(0, duedate.indexOf("d"));
        int daysInt = Integer.parseInt(days);
        duedate = resources.getQuantityString(R.plurals.next_n_days, daysInt, daysInt);
      } else if (duedate.endsWith("later")) {
        String days = duedate.substring(0, duedate.indexOf("d"));
        int daysInt = Integer.parseInt(days);
        duedate = resources.getQuantityString(R.plurals.n_days_later, daysInt, daysInt);
      }

      titleBuilder.append(duedate);
      // The separator goes only between labels, never after the last one.
      if (i < mValue.size() - 1) {
        appendLogic(titleBuilder, logic);
      }
    }
  }

  /**
   * get default start date from the due date rules
   *
   * @return Date
   */
  public Date getDefaultStartDate() {
    Date defaultDueDate = null;
    // The rules come back sorted by display rank, which matters only through tie order in the
    // multi-rule loop.
    List<FilterRule> ruleList = parseItemRules(getValue());
    if (ruleList != null && ruleList.size() > 0) {
      if (ruleList.size() == 1) {
        String duedate = ruleList.get(0).value;
        // Any "days" value defaults to the start of today, whatever its count.
        if (duedate.endsWith("days")) {
          defaultDueDate = DateUtils.getTodayStart();
        } else if (duedate.endsWith("later")) {
          String days = duedate.substring(0, duedate.indexOf("d"));
          int daysInt = Integer.parseInt(days);
          // Uses the second element of the range for the parsed count as the default date.
          defaultDueDate = new Date(DateUtils.getNDaysRange(daysInt).second);
        } else if (TextUtils.equals(duedate, "nodue")) {
          // "nodue" deliberately gives no default date.
          defaultDueDate = null;
        } else if (TextUtils.equals(duedate, "today")) {
          defaultDueDate = DateUtils.getTodayStart();
        } else if (TextUtils.equals(duedate, "thisweek")) {
          defaultDueDate = DateUtils.getTodayStart();
        } else if (TextUtils.equals(duedate, "thismonth")) {
          defaultDueDate = DateUtils.getTodayStart();
        } else if (TextUtils.equals(duedate, "tomorrow")) {
          defaultDueDate = DateUtils.getTomorrowStart();
        } else if (TextUtils.equals(duedate, "nextweek")) {
          defaultDueDate = new Date(DateUtils.getNextWeekRange().first);
        } else if (TextUtils.equals(duedate, "overdue")) {
          defaultDueDate = DateUtils.getTodayStart();
        }
      } else {
        //如果是多条数据，则取优先级最高的到期日
        int maxTag = 0;
        DuedatePriority priority = null;
        // Example: ["tomorrow", "nodue"] gives weights 24 and 8, so the start of tomorrow is
        // returned.
        for (FilterRule filterRule : ruleList) {
          String duedate = filterRule.value;
          // The numeric forms get inline weights: "days" at 44 sits just under today, and "later"
          // at 12 sits just above nodue.
          if (duedate.endsWith("days")) {
            priority = new DuedatePriority(44, DateUtils.getTodayStart());
          } else if (duedate.endsWith("later")) {
            String days = duedate.substring(0, duedate.indexOf("d"));
            int daysInt = Integer.parseInt(days);
            priority = new DuedatePriority(12, new Date(DateUtils.getNDaysRange(daysInt).second));
          } else {
            // A key missing from the table gives null and is skipped by the check below.
            priority = getPriorityMap().get(duedate);
          }

          // Only weights strictly above the running maximum win, and it starts at 0. So "overdue"
          // (0) is never picked here, ties keep the earlier rule, and a selection with only
          // unknown keys or overdue returns null.
          if (priority != null && priority.priority > maxTag) {
            maxTag = priority.priority;
            defaultDueDate = priority.date;
          }
        }
      }
    }
    return defaultDueDate;
  }

  public static List<FilterRule> parseItemRules(List<String> values) {
    List<FilterRule> ruleList = new ArrayList<FilterRule>();
    for (String value : values) {
      value = value.trim();
      String key = value;

      // Only the lookup key is collapsed; the rule keeps the full value so the count can still be
      // parsed later.
      if (key.endsWith("days")) {
        key = "ndays";
      } else if (key.endsWith("later")) {
        key = "ndayslater";
      }

      // Keys missing from the table get rank 0 and sort last.
      long priority = 0L;
      if (mDuedateMap.containsKey(key)) {
        priority = mDuedateMap.get(key);
      }

      FilterRule rule = new FilterRule(value, priority);
      ruleList.add(rule);
    }
    Collections.sort(ruleList, mFilterRuleComparator);
    return ruleList;
  }

  @Override
  public String getAnalyticsName() {
    return "date";
  }
}
