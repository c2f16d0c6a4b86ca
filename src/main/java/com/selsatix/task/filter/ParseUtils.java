/*
 * Converts between a list of filter condition models and a JSON filter rule, using Gson and
 * FilterModel for the JSON side. To build a rule, normalConds2Rule makes an AND of per-condition
 * value lists. conds2Rule instead takes an alternating condition, logic, condition list of 1, 3 or
 * 5 items and nests it into and/or groups. To read a rule, the JSON becomes a FilterModel,
 * parseFilterModel and parseConditionTokens flatten it depth-first into a Token stream, and
 * parseNormalTokens or tokens2Conditions rebuild conditions by reading tokens at fixed offsets
 * from each category token. All methods are static and share no mutable state; each call creates
 * its own Gson.
 */
package com.selsatix.task.filter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.filter.data.model.ConditionModel;
import com.selsatix.task.filter.data.model.FilterModel;
import com.selsatix.task.filter.data.model.GroupConditionModel;
import com.selsatix.task.filter.data.model.ListConditionModel;
import com.selsatix.task.filter.data.model.ListOrGroupConditionModel;
import com.selsatix.task.filter.data.model.Token;
import com.selsatix.task.filter.entity.FilterAssignEntity;
import com.selsatix.task.filter.entity.FilterDuedateEntity;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterListOrGroupEntity;
import com.selsatix.task.filter.entity.FilterPriorityEntity;
import com.selsatix.task.filter.entity.FilterTagEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParseUtils {
    /**
     * Log tag for the parse and build errors reported through AppLog.
     */
    private static final String TAG = ParseUtils.class.getSimpleName();

    /**
     * Builds a type 0 rule whose conditionAnd holds one entry per condition that has something
     * selected, and serializes it with Gson. If isAllConditionsEmpty finds nothing selected, it
     * returns an empty string instead of JSON.
     */
    public static String normalConds2Rule(List<FilterConditionModel> conditionModels) {
        if (isAllConditionsEmpty(conditionModels)) {
            return "";
        }

        FilterModel filterModel = new FilterModel();
        filterModel.type = 0;

        List<Object> conditionModelList = new ArrayList<>();
        for (int j = 0; j < conditionModels.size(); j++) {
            ConditionModel conditionModel = new ConditionModel();
            conditionModel.conditionOrList = new ArrayList<>();
            FilterItemBaseEntity entity = conditionModels.get(j).getEntity();
            if (entity.isListOrGroupEntity()) {
                FilterListOrGroupEntity filterListOrGroupEntity = (FilterListOrGroupEntity) entity;
                // A list-or-group condition is skipped only when both its displayed values and its
                // group sids are null or empty; either one being non-empty keeps it.
                if ((filterListOrGroupEntity.getDisplayValue() == null || filterListOrGroupEntity.getDisplayValue().size() <= 0)
                        && (filterListOrGroupEntity.getGroupSids() == null || filterListOrGroupEntity.getGroupSids().size() <= 0)) {
                    continue;
                }
                conditionModel.conditionOrList.add(conditionModels.get(j).toParseConditionModel(1));
                if (entity.isListOrGroupEntity()) {
                    List<String> listSids = entity.getValue();
                    List<String> groupSids = ((FilterListOrGroupEntity) entity).getGroupSids();
                    ListOrGroupConditionModel listOrGroupCondition = new ListOrGroupConditionModel();
                    ListConditionModel listCondition = new ListConditionModel();
                    GroupConditionModel groupCondition = new GroupConditionModel();
                    // Only the wrapper gets conditionType 1. The list and group children are set
                    // to null, and Gson leaves null fields out of its output by default.
                    listOrGroupCondition.conditionType = 1;
                    listCondition.conditionType = null;
                    groupCondition.conditionType = null;
                    // Each child gets its own conditionOrList only when it has sids, so an absent
                    // side stays null and the checks below leave it out. For example, list sids
                    // [a, b] with no group sids give a wrapper holding only the list child.
                    if (listSids != null && listSids.size() > 0) {
                        listCondition.conditionOrList = new ArrayList<>();
                        for (String sid : listSids) {
                            listCondition.conditionOrList.add(sid);
                        }
                    }
                    if (groupSids != null && groupSids.size() > 0) {
                        groupCondition.conditionOrList = new ArrayList<>();
                        for (String sid : groupSids) {
                            groupCondition.conditionOrList.add(sid);
                        }
                    }
                    listOrGroupCondition.conditionOrList = new ArrayList<>();
                    if (listCondition.conditionOrList != null && listCondition.conditionOrList.size() > 0) {
                        listOrGroupCondition.conditionOrList.add(listCondition);
                    }
                    if (groupCondition.conditionOrList != null && groupCondition.conditionOrList.size() > 0) {
                        listOrGroupCondition.conditionOrList.add(groupCondition);
                    }
                    // The wrapper is added even when both children were left out, which happens
                    // when display values exist but both sid lists are empty; its conditionOrList
                    // is then empty.
                    conditionModelList.add(listOrGroupCondition);
                }
            } else {
                if ((entity.getDisplayValue() == null || entity.getDisplayValue().size() <= 0)) {
                    continue;
                }
                conditionModel.conditionOrList.add(conditionModels.get(j).toParseConditionModel(1));
                // A fresh model from toParseConditionModel whose conditionOrList is then replaced
                // with the raw selected values: integer priorities for a priority entity, and the
                // string values for any other entity.
                ConditionModel subCondition = conditionModels.get(j).toParseConditionModel(1);
                List<Object> subConditionList = new ArrayList<>();
                if (entity.isPriorityEntity()) {
                    subConditionList.addAll(((FilterPriorityEntity) entity).getPriorities());
                    subCondition.conditionOrList = subConditionList;
                } else {
                    subConditionList.addAll(entity.getValue());
                    subCondition.conditionOrList = subConditionList;
                }
                conditionModelList.add(subCondition);
            }
        }
        filterModel.conditionAnd = conditionModelList;

        return new Gson().toJson(filterModel);
    }

    // 普通规则如果所有的条件都是空的，那么要忽略这条规则信息
    private static boolean isAllConditionsEmpty(List<FilterConditionModel> conditionModels) {
        if (conditionModels != null && conditionModels.size() > 0) {
            for (FilterConditionModel conditionModel : conditionModels) {
                FilterItemBaseEntity baseEntity = conditionModel.getEntity();
                if (baseEntity.isPriorityEntity()) {
                    FilterPriorityEntity priorityEntity = (FilterPriorityEntity) baseEntity;
                    if (priorityEntity.getPriorities() != null && priorityEntity.getPriorities().size() > 0)
                        return false;
                } else if (baseEntity.isListOrGroupEntity()) {
                    FilterListOrGroupEntity listOrGroupEntity = (FilterListOrGroupEntity) baseEntity;
                    if (listOrGroupEntity.getValue() != null && listOrGroupEntity.getValue().size() > 0)
                        return false;
                    if (listOrGroupEntity.getGroupSids() != null && listOrGroupEntity.getGroupSids().size() > 0)
                        return false;
                } else {
                    if (baseEntity.getValue() != null && baseEntity.getValue().size() > 0)
                        return false;

                }
            }
        }
        return true;
    }

    /**
     * Parses a rule written by normalConds2Rule back into conditions. The JSON goes through
     * FilterModel, then tokens, then parseNormalTokens. Any exception, such as malformed JSON or a
     * cast on an unexpected shape, is logged and turned into a null result.
     */
    public static List<FilterConditionModel> rule2NormalConds(String filterRule) {
        Gson gson = new Gson();
        try {
            FilterModel filterModel = gson.fromJson(filterRule, FilterModel.class);
            List<Token> tokens = parseFilterModel(filterModel);
            return parseNormalTokens(tokens);
        } catch (Exception e) {
            AppLog.logError(TAG, "rule2Conds :" + e);
            return null;
        }
    }

    /**
     * Expects each condition to appear as a category token, then its logic token, then its value
     * list. For example, a map with conditionName "tag" and or [a, b] becomes category(tag), OR,
     * values[a, b], which is why the value is read at i + 2.
     */
    private static List<FilterConditionModel> parseNormalTokens(List<Token> tokens) {
        List<FilterConditionModel> filterConditionModels = new ArrayList<>();
        for (int i = 0; i < tokens.size(); i++) {
            Token token = tokens.get(i);
            // Plain categories such as tag, assignee or dueDate start a new condition, and
            // getFilterEntity picks the entity class from the category name. Group, list and
            // priority categories have their own branches below.
            if (token.isCategory() && !token.isGroupCategory() && !token.isListCategory() && !token.isPriorityCategory()) {
                String categoryName = (String) token.getValue();
                FilterConditionModel filterConditionModel = new FilterConditionModel();
                filterConditionModel.setType(2);
                FilterItemBaseEntity filterEntity = getFilterEntity(categoryName);

                // The bounds check lets a trailing category with no value token produce a
                // condition whose entity has no value.
                if (i + 2 < tokens.size()) {
                    Token tempToken = tokens.get(i + 2);
                    if (tempToken.isValueList()) {
                        filterEntity.setValue((List<String>) tempToken.getValue());
                    }
                }

                filterConditionModel.setEntity(filterEntity);
                filterConditionModels.add(filterConditionModel);
            } else if (token.isGroupCategory()) {
                // Group sids, like list sids below, are attached to the entity of the first
                // condition in the result. So the listOrGroup condition must already have been
                // added at index 0 before its list or group category tokens arrive.
                FilterListOrGroupEntity filterEntity = (FilterListOrGroupEntity) filterConditionModels.get(0).getEntity();
                if (i + 2 < tokens.size()) {
                    Token tempToken = tokens.get(i + 2);
                    if (tempToken.isValueList()) {
                        filterEntity.setGroupSids((List<String>) tempToken.getValue());
                    }
                }
            } else if (token.isListCategory()) {
                FilterListOrGroupEntity filterEntity = (FilterListOrGroupEntity) filterConditionModels.get(0).getEntity();

                if (i + 2 < tokens.size()) {
                    Token lToken = tokens.get(i + 2);
                    if (lToken.isValueList()) {
                        filterEntity.setValue((List<String>) lToken.getValue());
                    }
                }
            } else if (token.isPriorityCategory()) {
                // Priority values arrive as an integer list, because parseConditionTokens turns
                // JSON numbers into Integers. Non-Integer or null elements are dropped, and a null
                // value clears the priorities.
                String categoryName = (String) token.getValue();
                FilterConditionModel filterConditionModel = new FilterConditionModel();
                filterConditionModel.setType(2);
                FilterItemBaseEntity filterEntity = getFilterEntity(categoryName);
                if (filterEntity != null) {
                    if (i + 2 < tokens.size()) {
                        Token tempToken = tokens.get(i + 2);
                        if (tempToken.isValueList()) {
                            List<Integer> priorities;
                            Object testValue = tempToken.getValue();
                            if (testValue == null) {
                                ((FilterPriorityEntity) filterEntity).setPriorities(null);
                            } else {
                                List<Object> tempPriorities = (List<Object>) testValue;
                                priorities = new ArrayList<>();
                                for (Object o : tempPriorities) {
                                    if (o != null && o instanceof Integer) {
                                        priorities.add((Integer) o);
                                    }
                                }
                                ((FilterPriorityEntity) filterEntity).setPriorities(priorities);
                            }
                        }
                    }
                }

                filterConditionModel.setEntity(filterEntity);
                filterConditionModels.add(filterConditionModel);
            }
        }
        return filterConditionModels;
    }


    /**
     * Reads conds as condition, logic, condition, and so on; only sizes 1, 3 and 5 are handled,
     * and any other size serializes an empty FilterModel. A logic item of type 3 means AND, and
     * any other type means OR. For example, c1 AND c2 OR c3 has different logics and becomes
     * or[and[c1, c2], c3].
     */
    public static String conds2Rule(List<FilterConditionModel> conds) {
        FilterModel filterModel = new FilterModel();
        // A single condition is still placed under conditionAnd, so parsing it back yields exactly
        // one root logic token.
        if (conds.size() == 1) {
            List<ConditionModel> conditionModelList = new ArrayList<>();
            conditionModelList.add(conds.get(0).toParseConditionModel(1));
            filterModel.conditionAnd = conditionModelList;
        } else if (conds.size() == 3) {
            ConditionModel model1 = conds.get(0).toParseConditionModel(1);
            ConditionModel model2 = conds.get(2).toParseConditionModel(1);

            int logic = conds.get(1).getType();
            boolean isAnd = logic == 3;
            if (!isAnd) {
                filterModel.conditionOr = new ArrayList<>();
                ((List) filterModel.conditionOr).add(model1);
                ((List) filterModel.conditionOr).add(model2);
            } else {
                filterModel.conditionAnd = new ArrayList<>();
                ((List) filterModel.conditionAnd).add(model1);
                ((List) filterModel.conditionAnd).add(model2);
            }
        } else if (conds.size() == 5) {
            ConditionModel model1 = conds.get(0).toParseConditionModel(1);
            ConditionModel model2 = conds.get(2).toParseConditionModel(1);
            ConditionModel model3 = conds.get(4).toParseConditionModel(1);

            boolean logic1Add = conds.get(1).getType() == 3;
            boolean logic2Add = conds.get(3).getType() == 3;

            // When both logic items agree, the three conditions sit flat under one and/or. When
            // they differ, the first pair is grouped first, giving left-to-right evaluation rather
            // than giving AND priority.
            boolean logicSame = logic1Add == logic2Add;
            if (logicSame) {  // 正常情况
                buildConditionWhenLogicSame(filterModel, model1, model2, model3, logic1Add ? 1 : 0);
            } else { // 多了AND或者多了OR
                buildConditionWhenLogicDifferent(filterModel, model1, model2, model3, logic1Add ? 1 : 0, logic2Add ? 1 : 0);
            }
        }
        return new Gson().toJson(filterModel);
    }

    /**
     * Puts all three conditions in one flat list: under conditionAnd when logic is 1, otherwise
     * under conditionOr.
     */
    private static void buildConditionWhenLogicSame(FilterModel filterModel, ConditionModel model1,
                                                    ConditionModel model2, ConditionModel model3, int logic) {
        if (logic == 1) {
            filterModel.conditionAnd = new ArrayList<>();
            ((List) filterModel.conditionAnd).add(model1);
            ((List) filterModel.conditionAnd).add(model2);
            ((List) filterModel.conditionAnd).add(model3);
        } else {
            filterModel.conditionOr = new ArrayList<>();
            ((List) filterModel.conditionOr).add(model1);
            ((List) filterModel.conditionOr).add(model2);
            ((List) filterModel.conditionOr).add(model3);
        }
    }

    /**
     * Wraps model1 and model2 in a nested ConditionModel joined by logic1, then joins that with
     * model3 under logic2. For example, logic1 = 0 and logic2 = 1 give and[or[c1, c2], c3].
     */
    private static void buildConditionWhenLogicDifferent(FilterModel filterModel, ConditionModel model1, ConditionModel model2,
                                                         ConditionModel model3, int logic1, int logic2) {
        ConditionModel tempConditionModel = new ConditionModel();
        if (logic1 == 1) {
            tempConditionModel.conditionAndList = new ArrayList<>();
            tempConditionModel.conditionAndList.add(model1);
            tempConditionModel.conditionAndList.add(model2);
        } else {
            tempConditionModel.conditionOrList = new ArrayList<>();
            tempConditionModel.conditionOrList.add(model1);
            tempConditionModel.conditionOrList.add(model2);
        }

        if (logic2 == 1) {
            filterModel.conditionAnd = new ArrayList<>();
            ((List) filterModel.conditionAnd).add(tempConditionModel);
            ((List) filterModel.conditionAnd).add(model3);
        } else {
            filterModel.conditionOr = new ArrayList<>();
            ((List) filterModel.conditionOr).add(tempConditionModel);
            ((List) filterModel.conditionOr).add(model3);
        }
    }

    /**
     * Parses a rule written by conds2Rule back into the alternating condition, logic list through
     * tokens2Conditions. Any failure is logged and gives a null result.
     */
    public static List<FilterConditionModel> rule2Conds(String filterRule) {
        Gson gson = new Gson();
        try {
            FilterModel filterModel = gson.fromJson(filterRule, FilterModel.class);
            List<Token> tokens = parseFilterModel(filterModel);
            return tokens2Conditions(tokens);
        } catch (Exception e) {
            AppLog.logError(TAG, "rule2Conds :" + e);
            return null;
        }
    }

    /**
     * Returns null when Gson throws; the error is only logged, so callers must check for null.
     */
    public static FilterModel buildFilterModel(String filterRule){
        FilterModel filterModel = null;
        try {
            Gson gson = new Gson();
            filterModel = gson.fromJson(filterRule, FilterModel.class);
        }catch (Exception e){
            AppLog.logError(TAG, "build filter model failed :"+e);
        }
        return filterModel;
    }


    /**
     * Checks the root conditionOr before conditionAnd, so if both are set only the OR side is
     * read. The root logic token is always the first token, and a model with neither side set
     * yields an empty list.
     */
    public static List<Token> parseFilterModel(FilterModel filterModel) {
        List<Token> tokens = new ArrayList<>();

        Object models = null;
        if (filterModel.conditionOr != null) {
            models = filterModel.conditionOr;
            tokens.add(Token.or());
        } else if (filterModel.conditionAnd != null) {
            models = filterModel.conditionAnd;
            tokens.add(Token.and());
        }

        if (models != null) {
            parseConditionTokens(models, tokens);
        }
        return tokens;
    }


    /**
     * Walks Gson's generic tree, where objects are LinkedTreeMap, arrays are ArrayList and numbers
     * are Double. The loop follows nested maps, emitting a category token for conditionName and
     * then descending into the "and" or "or" value. What remains at the end is either a map with
     * neither key or a list, handled below.
     */
    private static void parseConditionTokens(Object model, List<Token> tokens) {
        while (model instanceof LinkedTreeMap) {
            Object or = null;
            Object and = null;
            // Map entries are visited in insertion order, so conditionName is tokenized before the
            // logic token emitted after the loop. Keys other than conditionName, and and or are
            // ignored.
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) model).entrySet()) {
                if (TextUtils.equals(entry.getKey(), "conditionName")) {
                    tokens.add(Token.buildCategory((String) entry.getValue()));
                } else if (TextUtils.equals(entry.getKey(), "and")) {
                    and = entry.getValue();
                } else if (TextUtils.equals(entry.getKey(), "or")) {
                    or = entry.getValue();
                }
            }

            // 如果条件中同时出现多个关键词的情况没处理
            if (and != null) { // and的优先级高于or
                tokens.add(Token.and());

                model = and;
            } else if (or != null) {
                tokens.add(Token.or());
                model = or;
            } else {
                // A map with neither key ends the walk. The model is still a map, so the list
                // handling below is skipped.
                break;
            }
        }

        // The type of the whole list is decided by its first element only: maps recurse one by
        // one, strings become a value list, and Doubles become an integer list. A list starting
        // with any other type emits nothing.
        if (model instanceof ArrayList) {
            if (((ArrayList) model).size() == 0) {
                // An empty list still emits an empty value-list token, so the category's value
                // stays at its expected offset of +2.
                tokens.add(Token.buildValueList(new ArrayList<String>()));
            } else if (((ArrayList) model).size() > 0) {
                if (((ArrayList) model).get(0) instanceof LinkedTreeMap) {
                    for (Object o : (List) model) {
                        parseConditionTokens(o, tokens);
                    }
                } else if (((ArrayList) model).get(0) instanceof String) {
                    List<String> values = new ArrayList<>();
                    for (String value : (List<String>) model) {
                        values.add(value);
                    }
                    tokens.add(Token.buildValueList(values));
                } else if (((ArrayList) model).get(0) instanceof Double) { // 数值类型的ArrayList封装成整形列表
                    List<Integer> values = new ArrayList<>();
                    for (Double value : (List<Double>) model) {
                        // intValue truncates, so 2.0 becomes 2 and 2.7 would also become 2.
                        values.add(value.intValue());
                    }
                    tokens.add(Token.buildIntValueList(values));
                }
            }
        }
    }

    /**
     * Works in two passes. The first builds one condition per category token, excluding list and
     * group categories, and reads values at fixed offsets. The second collects the connecting
     * logic tokens. The result is then assembled from the two counts, and any combination not
     * matched below gives an empty list.
     */
    public static List<FilterConditionModel> tokens2Conditions(List<Token> tokens) {
        List<FilterConditionModel> filterConditionModels = new ArrayList<>();
        List<FilterConditionModel> tempFilterConditionModels = new ArrayList<>();
        List<FilterConditionModel> filterLogicModels = new ArrayList<>();
        if (tokens != null && tokens.size() > 0) {
            for (int i = 0; i < tokens.size(); i++) {
                Token token = tokens.get(i);
                if (token.isCategory() && !token.isListCategory() && !token.isGroupCategory()) {
                    String categoryName = (String) token.getValue();
                    FilterConditionModel filterConditionModel = new FilterConditionModel();
                    filterConditionModel.setType(2);
                    FilterItemBaseEntity filterEntity = getFilterEntity(categoryName);

                    // The list-or-group layout is: category at i, child category at i+2, its logic
                    // at i+3 and its values at i+4, then a second child at i+5 to i+7. The child's
                    // category name, "list" or "group", decides where the values go.
                    if (filterEntity instanceof FilterListOrGroupEntity) {
                        if (i + 2 < tokens.size()) {
                            if (i + 4 < tokens.size()) {
                                Token lToken = tokens.get(i + 2);
                                Token lgToken = tokens.get(i + 3);
                                Token lvToken = tokens.get(i + 4);
                                if (lgToken.isLogic() && lvToken.isValueList()) {
                                    filterEntity.setLogicType(lgToken.isAnd() ? 1 : 0);
                                    if (TextUtils.equals(lToken.getValue().toString(), "list")) {
                                        filterEntity.setValue(((List<String>) lvToken.getValue()));
                                    } else if (TextUtils.equals(lToken.getValue().toString(), "group")) {
                                        ((FilterListOrGroupEntity) filterEntity).setGroupSids(((List<String>) lvToken.getValue()));
                                    }
                                }
                            }
                        }

                        if (i + 5 < tokens.size()) {
                            if (i + 7 < tokens.size()) {
                                Token gToken = tokens.get(i + 5);
                                Token ggToken = tokens.get(i + 6);
                                Token gvToken = tokens.get(i + 7);
                                if (ggToken.isLogic() && gvToken.isValueList()) {
                                    filterEntity.setLogicType(ggToken.isAnd() ? 1 : 0);
                                    if (TextUtils.equals(gToken.getValue().toString(), "list")) {
                                        filterEntity.setValue(((List<String>) gvToken.getValue()));
                                    } else if (TextUtils.equals(gToken.getValue().toString(), "group")) {
                                        ((FilterListOrGroupEntity) filterEntity).setGroupSids(((List<String>) gvToken.getValue()));
                                    }
                                }
                            }
                        }
                    } else {
                        // Other entities expect their own logic token at i + 1 and their value
                        // list at i + 2.
                        Token logicToken = tokens.get(i + 1);
                        Token valueToken = tokens.get(i + 2);

                        if (logicToken.isLogic() && valueToken.isValueList()) {
                            // Stores 1 for AND and 0 for OR as the entity's logic type.
                            filterEntity.setLogicType(logicToken.isAnd() ? 1 : 0);

                            if (filterEntity instanceof FilterPriorityEntity) {
                                List<Integer> priorities;
                                Object testValue = valueToken.getValue();
                                if (testValue == null) {
                                    ((FilterPriorityEntity) filterEntity).setPriorities(null);
                                } else {
                                    List<Object> tempPriorities = (List<Object>) testValue;
                                    priorities = new ArrayList<>();
                                    for (Object o : tempPriorities) {
                                        if (o != null && o instanceof Integer) {
                                            priorities.add((Integer) o);
                                        }
                                    }
                                    ((FilterPriorityEntity) filterEntity).setPriorities(priorities);
                                }
                            } else {
                                filterEntity.setValue(((List<String>) valueToken.getValue()));
                            }
                        }
                    }

                    filterConditionModel.setEntity(filterEntity);
                    tempFilterConditionModels.add(filterConditionModel);
                }
            }

            // A logic token counts as a connective between conditions only when it is first or
            // follows another logic token; one right after a category belongs to that condition.
            // For or[and[c1, c2], c3], this collects [OR, AND].
            for (int i = 0; i < tokens.size(); i++) {
                Token checkToken = tokens.get(i);
                if (checkToken.isLogic()) {
                    Token preToken = null;
                    if (i - 1 >= 0) {
                        preToken = tokens.get(i - 1);
                    }
                    if (preToken == null || preToken.isLogic()) {
                        if (checkToken.isAnd()) {
                            filterLogicModels.add(FilterConditionModel.buildLogicAnd());
                        } else if (checkToken.isOr()) {
                            filterLogicModels.add(FilterConditionModel.buildLogicOr());
                        }
                    }
                }
            }
        }

        if (tempFilterConditionModels.size() == 1) {
            if (filterLogicModels.size() == 1) {
                filterConditionModels.add(tempFilterConditionModels.get(0));
            }
        } else if (tempFilterConditionModels.size() == 2) {
            if (filterLogicModels.size() == 1) {
                filterConditionModels.add(tempFilterConditionModels.get(0));
                filterConditionModels.add(filterLogicModels.get(0));
                filterConditionModels.add(tempFilterConditionModels.get(1));
            }
        } else if (tempFilterConditionModels.size() == 3) {
            // With one connective, all three conditions share it. With two, the tokens were
            // collected outer first, so index 1 joins c1 and c2 and index 0 joins in c3. For
            // example, [OR, AND] gives c1 AND c2 OR c3, matching what conds2Rule wrote.
            if (filterLogicModels.size() == 1) {
                filterConditionModels.add(tempFilterConditionModels.get(0));
                filterConditionModels.add(filterLogicModels.get(0));
                filterConditionModels.add(tempFilterConditionModels.get(1));
                filterConditionModels.add(filterLogicModels.get(0));
                filterConditionModels.add(tempFilterConditionModels.get(2));
            } else if (filterLogicModels.size() == 2) {
                filterConditionModels.add(tempFilterConditionModels.get(0));
                filterConditionModels.add(filterLogicModels.get(1));
                filterConditionModels.add(tempFilterConditionModels.get(1));
                filterConditionModels.add(filterLogicModels.get(0));
                filterConditionModels.add(tempFilterConditionModels.get(2));
            }
        }

        return filterConditionModels;
    }

    /**
     * Returns a new entity for each call, so conditions never share one. Names not listed here,
     * including "list" and "group", give null.
     */
    private static FilterItemBaseEntity getFilterEntity(String categoryName) {
        // 每种过滤项各自封装一个FilterItemEntity

        if (TextUtils.equals(categoryName, "tag")) {
            return new FilterTagEntity();
        } else if (TextUtils.equals(categoryName, "priority")) {
            return new FilterPriorityEntity();
        } else if (TextUtils.equals(categoryName, "assignee")) {
            return new FilterAssignEntity();
        } else if (TextUtils.equals(categoryName, "dueDate")) {
            return new FilterDuedateEntity();
        } else if (TextUtils.equals(categoryName, "listOrGroup")) {
            return new FilterListOrGroupEntity();
        }
        return null;
    }
}
