/*
 * Represents the assignee filter criterion, which keeps the chosen keys "me", "other" and
 * "noassignee" in the inherited value list. parseItemRules ranks the keys with a static table and
 * sorts them, and buildAssignTitle maps each key to a localized label. The labels are joined with
 * the "or" word for the title or with a comma for the description. toParseConditionModel copies
 * the values into an AssignConditionModel.
 */
package com.selsatix.task.filter.entity;

import android.text.TextUtils;

import com.selsatix.task.data.FilterRule;
import com.selsatix.task.filter.data.model.AssignConditionModel;
import com.selsatix.task.filter.data.model.ConditionModel;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterAssignEntity extends FilterItemBaseEntity {

  /**
   * Ranks each key; the descending comparator puts "me" (3) before "other" (2) and "noassignee"
   * (1).
   */
  private static final Map<String, Long> mAssignMap = new HashMap<String, Long>();

  static {
    mAssignMap.put("me", 3L);
    mAssignMap.put("other", 2L);
    mAssignMap.put("noassignee", 1L);
  }

  private String STR_ASSIGN_TO_ME;
  private String STR_ASSIGN_TO_OTHERS;
  private String STR_ASSIGN_NOT_ASSIGN;

  private String STR_NAME;

  public FilterAssignEntity() {
    // Type code 4 is the one isAssignEntity tests for.
    mType = 4;

    STR_ASSIGN_TO_ME = res.getString(R.string.assigned_to_me_list_label);
    STR_ASSIGN_TO_OTHERS = res.getString(R.string.assigned_to_others);
    STR_ASSIGN_NOT_ASSIGN = res.getString(R.string.not_assigned);
    STR_NAME = res.getString(R.string.assign_to);
  }

  @Override
  public ConditionModel toParseConditionModel(Integer clientType) {
    AssignConditionModel conditionModel = new AssignConditionModel();
    // Fills the model's and-list or or-list from the logic type before the client type is stamped
    // on.
    setParseModelValue(conditionModel);
    conditionModel.conditionType = clientType;
    return conditionModel;
  }

  @Override
  public String getCategoryName() {
    return STR_NAME;
  }

  @Override public String getTitle() {
    return buildAssignTitle(STR_OR);
  }

  @Override public String getDescription() {
    return buildAssignTitle(",");
  }

  private String buildAssignTitle(String logic) {
    // A null or empty selection means no restriction, so the "all" label is shown.
    if (getValue() == null || getValue().isEmpty()) {
      return STR_ALL;
    }
    List<FilterRule> ruleList = parseItemRules(getValue());
    Collections.sort(ruleList, mFilterRuleComparator);

    int i = 0;
    StringBuilder builder = new StringBuilder(1000);
    for (; i < ruleList.size(); i++) {
      // A separator goes only between items: with two rules it follows the first label and not the
      // last.
      boolean appendLogic = i < ruleList.size() - 1;
      // A value that matches no known key adds no label, but it can still be followed by a
      // separator.
      if (TextUtils.equals(ruleList.get(i).value, "me")) {
        builder.append(STR_ASSIGN_TO_ME);
      } else if (TextUtils.equals(ruleList.get(i).value, "other")) {
        builder.append(STR_ASSIGN_TO_OTHERS);
      } else if (TextUtils.equals(ruleList.get(i).value, "noassignee")) {
        builder.append(STR_ASSIGN_NOT_ASSIGN);
      }

      if (appendLogic) {
        builder.append(logic);
        builder.append(" ");
      }
    }

    return builder.toString();
  }

  public static List<FilterRule> parseItemRules(List<String> values) {
    List<FilterRule> ruleList = new ArrayList<FilterRule>();
    for (String value : values) {
      // Trimming lets a padded value such as " me" still find its rank in the table.
      value = value.trim();
      FilterRule rule = new FilterRule(value, mAssignMap.get(value));
      ruleList.add(rule);
    }

    Collections.sort(ruleList, mFilterRuleComparator);
    return ruleList;
  }

  @Override
  public String getAnalyticsName() {
    return "assignee";
  }
}
