/*
 * Converts an advanced filter rule into the normal-mode rule format. The rule is split on the
 * whole word AND, and each clause is classified by its trimmed prefix: priority, assignee, tag and
 * dueDate clauses become type-2 condition models built by FilterConditionModel, while list and
 * group clauses are merged into one list entity. Clauses with any other prefix are dropped, and
 * ParseUtils.normalConds2Rule turns the collected conditions back into a rule string.
 */
package com.selsatix.task.filter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterUpgradeHelper {

    public static String upgrade(String advancedRule){
        if(TextUtils.isEmpty(advancedRule)){
            return "";
        }
        // The word boundaries keep AND inside longer words from splitting a clause; a rule that is
        // only "AND" splits into an empty array, which the length check turns into "".
        String[] split = advancedRule.split("\\bAND\\b");
        if(split.length > 0){
            List<FilterConditionModel> normalConds = new ArrayList<>();
            String rule4Project = "";
            String rule4Group = "";
            for (String cond : split) {
                // Prefixes are tested on the trimmed clause, but the untrimmed clause is handed to
                // the builders.
                if(cond.trim().startsWith("priority")) {
                    FilterConditionModel priorityConditionModel = new FilterConditionModel();
                    priorityConditionModel.setType(2);
                    priorityConditionModel.setEntity(FilterConditionModel.buildPriorityEntity(cond));
                    normalConds.add(priorityConditionModel);
                }else if(cond.trim().startsWith("assignee")){
                    FilterConditionModel assignConditionModel = new FilterConditionModel();
                    assignConditionModel.setType(2);
                    assignConditionModel.setEntity(FilterConditionModel.buildAssignEntity(cond));
                    normalConds.add(assignConditionModel);
                }else if(cond.trim().startsWith("tag")){
                    FilterConditionModel tagConditionModel= new FilterConditionModel();
                    tagConditionModel.setType(2);
                    tagConditionModel.setEntity(FilterConditionModel.buildTagEntity(4, cond));
                    normalConds.add(tagConditionModel);
                }else if(cond.trim().startsWith("dueDate")){
                    FilterConditionModel dueDateConditionModel= new FilterConditionModel();
                    dueDateConditionModel.setType(2);
                    dueDateConditionModel.setEntity(FilterConditionModel.buildDuedateEntity(cond));
                    normalConds.add(dueDateConditionModel);
                }else if(cond.trim().startsWith("list")){
                    // Only the last list clause and the last group clause are kept; an earlier one
                    // of the same kind is overwritten.
                    rule4Project = cond;
                }else if(cond.trim().startsWith("group")){
                    rule4Group = cond;
                }

            }
            List<String> projectRules = new ArrayList<>();
            if(!TextUtils.isEmpty(rule4Project)){
                projectRules.add(rule4Project);
            }
            if(!TextUtils.isEmpty(rule4Group)){
                projectRules.add(rule4Group);
            }
            // List and group clauses are combined into a single condition only when at least one
            // was found.
            if(projectRules.size() > 0){
                FilterConditionModel listOrGroupConds= new FilterConditionModel();
                listOrGroupConds.setType(2);
                listOrGroupConds.setEntity(FilterConditionModel.buildListEntity(projectRules));
                // Inserted at index 0 so the project condition comes first in the rebuilt rule,
                // ahead of the other conditions in their original order.
                normalConds.add(0,listOrGroupConds);
            }

            return ParseUtils.normalConds2Rule(normalConds);
        }
        return "";
    }
}
