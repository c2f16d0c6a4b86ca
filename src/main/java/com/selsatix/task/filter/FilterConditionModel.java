/*
 * Represents one element in a filter rule sequence. The element is a logic placeholder, an
 * expression placeholder, an and/or connector, or a valid expression that wraps a typed entity.
 * Static builders create each kind, and buildValidExpression picks an entity builder by numeric id
 * and fills it from the given strings. Title and description read from the entity whenever one is
 * set. toParseConditionModel converts only valid expressions into a ConditionModel, and toString
 * renders connectors as "and" or "or".
 */
package com.selsatix.task.filter;

import android.text.TextUtils;

import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.filter.data.model.ConditionModel;
import com.selsatix.task.filter.entity.FilterAssignEntity;
import com.selsatix.task.filter.entity.FilterDuedateEntity;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterListOrGroupEntity;
import com.selsatix.task.filter.entity.FilterPriorityEntity;
import com.selsatix.task.filter.entity.FilterTagEntity;

import java.util.ArrayList;
import java.util.List;

public class FilterConditionModel {

    /**
     * Holds one of the TYPE_* constants below; only the valid-expression, and and or values are
     * public, so outside code can only test for those three.
     */
    private int type;
    public static final int TYPE_VALID_EXPRESSION = 2;
    public static final int TYPE_LOGIC_AND = 3;
    public static final int TYPE_LOGIC_OR = 4;
    private static final int TYPE_INIT_EXPRESSION = 1;
    private static final int TYPE_INIT_LOGIC = 0;
    private String title;

    private FilterItemBaseEntity entity;

    public static FilterConditionModel buildInitLogic() {
        FilterConditionModel filterConditionModel = new FilterConditionModel();
        filterConditionModel.setType(TYPE_INIT_LOGIC);
        return filterConditionModel;
    }

    public static FilterConditionModel buildLogicAnd() {
        FilterConditionModel filterConditionModel = new FilterConditionModel();
        filterConditionModel.setType(TYPE_LOGIC_AND);
        return filterConditionModel;
    }

    public static FilterConditionModel buildLogicOr() {
        FilterConditionModel filterConditionModel = new FilterConditionModel();
        filterConditionModel.setType(TYPE_LOGIC_OR);
        return filterConditionModel;
    }

    public static FilterConditionModel buildInitExpression() {
        FilterConditionModel filterConditionModel = new FilterConditionModel();
        filterConditionModel.setType(TYPE_INIT_EXPRESSION);
        return filterConditionModel;
    }

    /**
     * The id selects the entity kind: 0 list or group, 1 tag, 2 due date, 3 priority, 4 assign.
     * Any other id keeps a plain FilterItemBaseEntity whose value is never set. Only id 0 looks at
     * every string; the others use just the first one. logicType reaches only the tag entity, and
     * every other kind gets logic type 0.
     */
    public static FilterConditionModel buildValidExpression(int id, int logicType, List<String> values) {
        FilterConditionModel filterConditionModel = new FilterConditionModel();
        filterConditionModel.setType(TYPE_VALID_EXPRESSION);

        FilterItemBaseEntity entity = new FilterItemBaseEntity();
        // With a null or empty list, value stays empty, so tag, due date, assign and priority
        // entities get an empty value list rather than none.
        String value = "";
        if (values != null && values.size() > 0) {
            value = values.get(0);
        }
        if (id == 1) {
            entity = buildTagEntity(logicType, value);
        } else if (id == 2) {
            entity = buildDuedateEntity(value);
        } else if (id == 4) {
            entity = buildAssignEntity(value);
        } else if (id == 0) {
            entity = buildListEntity(values);
        } else if (id == 3) {
            entity = buildPriorityEntity(value);
        }

        filterConditionModel.setEntity(entity);
        // The title is copied here as well, but getTitle reads the entity live whenever one is
        // present.
        filterConditionModel.setTitle(entity.getTitle());

        return filterConditionModel;
    }

    private static void buildEntity(String value, FilterItemBaseEntity filterItemBaseEntity) {
        buildEntity(0, value, filterItemBaseEntity);
    }

    /**
     * A null value leaves the entity's value untouched, an empty string stores an empty list, and
     * anything else is parsed by SmartListFilters.parseStringList.
     */
    private static void buildEntity(int logicType, String value, FilterItemBaseEntity filterItemBaseEntity) {
        filterItemBaseEntity.setLogicType(logicType);
        if (value != null) {
            if (TextUtils.isEmpty(value)) {
                filterItemBaseEntity.setValue(new ArrayList<String>());
            } else {
                filterItemBaseEntity.setValue(SmartListFilters.parseStringList(value));
            }
        }
    }

    /**
     * Follows the same null, empty and parse rule as buildEntity, but stores integers through
     * setPriorities and always uses logic type 0.
     */
    public static FilterItemBaseEntity buildPriorityEntity(String value) {
        FilterPriorityEntity filterItemBaseEntity = new FilterPriorityEntity();
        filterItemBaseEntity.setLogicType(0);
        if (value != null) {
            if (TextUtils.isEmpty(value)) {
                filterItemBaseEntity.setPriorities(new ArrayList<Integer>());
            } else {
                filterItemBaseEntity.setPriorities(SmartListFilters.parseIntList(value));
            }
        }
        return filterItemBaseEntity;
    }

    /**
     * Each string is trimmed and sorted by its "list" or "group" prefix; strings with neither
     * prefix are ignored, and if several share a prefix the last one wins. Unlike the other
     * builders, a missing prefix leaves the value or group sids unset instead of setting an empty
     * list.
     */
    public static FilterItemBaseEntity buildListEntity(List<String> values) {
        FilterListOrGroupEntity filterItemBaseEntity = new FilterListOrGroupEntity();
        filterItemBaseEntity.setLogicType(0);
        String listValue = "";
        String groupValue = "";
        if (values != null && values.size() > 0) {
            for (String value : values) {
                value = value.trim();
                if(value.startsWith("list")) {
                    listValue = value;
                }else if (value.startsWith("group")) {
                    groupValue = value;
                }
            }
        }
        if (!TextUtils.isEmpty(listValue)) {
            filterItemBaseEntity.setValue(SmartListFilters.parseStringList(listValue));
        }
        if (!TextUtils.isEmpty(groupValue)) {
            filterItemBaseEntity.setGroupSids(SmartListFilters.parseStringList(groupValue));
        }

        return filterItemBaseEntity;
    }

    public static FilterItemBaseEntity buildAssignEntity(String value) {
        FilterAssignEntity filterAssignEntity = new FilterAssignEntity();
        buildEntity(value, filterAssignEntity);
        return filterAssignEntity;
    }

    public static FilterItemBaseEntity buildDuedateEntity(String value) {
        FilterDuedateEntity filterDuedateEntity = new FilterDuedateEntity();
        buildEntity(value, filterDuedateEntity);
        return filterDuedateEntity;
    }

    public static FilterItemBaseEntity buildTagEntity(int logicType, String value) {
        FilterTagEntity filterTagEntity = new FilterTagEntity();
        buildEntity(logicType, value, filterTagEntity);
        return filterTagEntity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FilterItemBaseEntity getEntity() {
        return entity;
    }

    public void setEntity(FilterItemBaseEntity entity) {
        this.entity = entity;
    }

    /**
     * The entity's title wins; the stored title is only returned for models built without an
     * entity, and there it is null unless setTitle was called.
     */
    public String getTitle() {
        if (entity != null) {
            return entity.getTitle();
        }
        return title;
    }

    public String getDescription() {
        if (entity != null) {
            return entity.getDescription();
        }
        return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isInvalid() {
        return false;
    }

    /**
     * logic is passed to the entity unchanged; connectors and placeholders return null.
     */
    public ConditionModel toParseConditionModel(Integer logic) {
        if (type == TYPE_VALID_EXPRESSION) {
            return entity.toParseConditionModel(logic);
        }
        return null;
    }

    /**
     * A valid expression with a value prints that list; every other case falls back to Object's
     * identity string.
     */
    @Override
    public String toString() {
        if (type == TYPE_LOGIC_AND) {
            return "and";
        } else if (type == TYPE_LOGIC_OR) {
            return "or";
        } else if (type == TYPE_VALID_EXPRESSION && getEntity() != null && getEntity().getValue() != null) {
            return getEntity().getValue().toString();
        }
        return super.toString();
    }
}
