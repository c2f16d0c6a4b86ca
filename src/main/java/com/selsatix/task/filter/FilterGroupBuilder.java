package com.selsatix.task.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a stored filter rule into the rows of the filter editor: conditions (type 0) joined by
 * AND (type 5) or OR (type 6) rows.
 */
public class FilterGroupBuilder {

    /**
     * Rows of an advanced rule: condition, link, condition, ... An unparsable rule gives an empty
     * list.
     */
    public static List<FilterDisplayModel> getFilterDisplayModels(String rule) {
        List<FilterDisplayModel> models = toDisplayModels(ParseUtils.rule2Conds(rule));
        return models == null ? new ArrayList<FilterDisplayModel>() : models;
    }

    /**
     * Rows of a normal (simple editor) rule, one per condition. An unparsable rule gives an empty
     * list.
     */
    public static List<FilterDisplayModel> getNormalDisplayModels(String rule) {
        List<FilterDisplayModel> models = toDisplayModels(ParseUtils.rule2NormalConds(rule));
        return models == null ? new ArrayList<FilterDisplayModel>() : models;
    }

    /**
     * The rows the advanced editor starts from, or null when the rule can't be parsed.
     */
    public static List<FilterDisplayModel> buildInitStateList(String rule) {
        return toDisplayModels(ParseUtils.rule2Conds(rule));
    }

    private static List<FilterDisplayModel> toDisplayModels(List<FilterConditionModel> conditions) {
        if (conditions == null) {
            return null;
        }
        List<FilterDisplayModel> models = new ArrayList<>();
        for (FilterConditionModel condition : conditions) {
            if (condition.getType() == FilterConditionModel.TYPE_LOGIC_AND) {
                models.add(FilterDisplayModel.buildLogicAndModel());
            } else if (condition.getType() == FilterConditionModel.TYPE_LOGIC_OR) {
                models.add(FilterDisplayModel.buildLogicOrModel());
            } else if (condition.getType() == FilterConditionModel.TYPE_VALID_EXPRESSION) {
                models.add(FilterDisplayModel.buildConditionModel(condition));
            }
        }
        return models;
    }
}
