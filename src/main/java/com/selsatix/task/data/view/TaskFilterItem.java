/*
 * Builds a list view from a saved filter. The constructor derives the filter's default settings
 * and decides whether any due-date rule is date-scoped, then fills and sorts the items. The
 * overridden grouping calls replace the caller's policy with the filter's sid, and the FilterInfo
 * getters report the defaults computed from the filter, with the clock's default as a fallback for
 * priority.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.duedate.FilterInfo;
import com.selsatix.task.filter.FilterDefaultCalculator;
import com.selsatix.task.filter.tests.FilterTaskDefault;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.taskdefault.Clock;

import java.util.Date;
import java.util.List;

public final class TaskFilterItem extends ListViewBase implements FilterInfo {
  /**
   * Source of the fallback default priority in getPriority2.
   */
  private Clock model;
  public Filter2 filter;
  /**
   * Computed once from the filter in the constructor and not recomputed afterwards.
   */
  private FilterTaskDefault defaultFilter;

  /**
   * 是否筛选了日期相关，比如today, thisweek...
   */
  private boolean hasDateFilter = true;

  public TaskFilterItem(List<IListItemModel> models, Filter2 filter) {
    this.items = models;
    this.filter = filter;
    this.defaultFilter = FilterDefaultCalculator.calculateDefault(this.filter);
    model = new Clock();

    // With no due rules, the flag stays true. With rules, it starts false and turns true if any
    // rule is today, thisweek, thismonth or an n-days range.
    if (!this.filter.dueRules.isEmpty()) {
      hasDateFilter = false;

      int rulesSize = this.filter.dueRules.size();
      for (int i = 0; i < rulesSize; i++) {
        String name = this.filter.dueRules.get(i).value;
        // Collapses numbered values before the switch. For example, '7days' becomes 'ndays' and
        // sets the flag, while '3dayslater' becomes 'ndayslater' and leaves the flag unchanged.
        if (name.endsWith("days")) {
          name = "ndays";
        } else if (name.endsWith("later")) {
          name = "ndayslater";
        }

        switch (name) {
        case "thisweek":
        case "thismonth":
        case "today":
        case "ndays":
          hasDateFilter = true;
          break;
        // These cases, like any unlisted value, break without touching the flag, so rules made
        // only of them leave it false.
        case "tomorrow":
        case "ndayslater":
        case "nextweek":
        case "overdue":
        case "nodue":
        default:
          break;
        }
      }
    }

    refreshItems();
    setSortType(this.filter.getSortType());
  }


  @Override
  protected void applyFilter(String policy, boolean sectionPolicy,
                                                          boolean dateSectionPolicy) {
    // Ignores the caller's policy and date flag. Grouping always uses this filter's sid and
    // whether its due rules are date-scoped.
    super.applyFilter(this.filter.sid, sectionPolicy, this.hasDateFilter);
  }

  @Override
  protected void groupByPriority(String policy) {
    // The passed policy is replaced by the filter's sid.
    super.groupByPriority(this.filter.sid);
  }

  @Override
  public Constants.SortType getSortType() {
    return filter.getSortType();
  }

  /**
   * 返回筛选器的配置对象
   */
  public Filter2 getFilterRule() {
    return filter;
  }

  @Override
  public String getTitle() {
    return filter.name;
  }

  /**
   * 返回标记当前视图唯一性的 ViewKey 对象
   */
  @Override
  public ViewKey getViewKey() {
    // Keyed by the filter id, so two views of the same filter produce equal keys.
    return ViewKey.ofSortKey(filter.id);
  }

  /**
   * 设置的优先级
   */
  @Override
  public int getPriority2() {
    // Falls back in order: the filter's computed priority, then the clock's default priority, then
    // 0. For example, no filter priority and a null default give 0.
    if (defaultFilter.getPriority() == null) {
      Integer priority = model.getDefaultTaskParam().defaultPriority;
      if (priority == null) {
        return 0;
      }
      return priority;
    }
    return defaultFilter.getPriority();
  }

  /**
   * 筛选的清单
   */
  @Override
  public Project getProject() {
    return defaultFilter.getProject();
  }

  /**
   * 筛选日期
   */
  @Override
  public Date getDate() {
    return defaultFilter.getDate();
  }

  /**
   * 筛选的标签
   */
  @Override
  public String getTagsLabel() {
    // Null or empty gives an empty string, one tag gives '#work', and several give '#work #home',
    // separated by single spaces.
    List<String> tagNames = defaultFilter.getTagList();
    if (tagNames != null && tagNames.size() > 0) {
      if (tagNames.size() == 1) {
        return "#" + tagNames.get(0);
      } else {
        StringBuilder sb = new StringBuilder(1000);
        int size = tagNames.size();
        for (int i = 0; i < size; i++) {
          String name = tagNames.get(i);
          if (i > 0) {
            sb.append(" ");
          }
          sb.append("#");
          sb.append(name);
        }

        return sb.toString();
      }
    }
    return "";
  }

  /**
   * 筛选的标签列表
   */
  @Override
  public List<String> getTags() {
    return defaultFilter.getTagList();
  }

  @Override
  public boolean isEditable() {
    return true;
  }
}
