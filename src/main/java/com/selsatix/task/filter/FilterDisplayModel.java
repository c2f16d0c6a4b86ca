/*
 * Row model for the filter editor, pairing a TYPE_* row kind with an optional title and entity.
 * The constructor is private, so rows come only from the static builders. Placeholder and
 * connector rows wrap a fresh FilterConditionModel of the matching kind, and condition rows wrap a
 * given condition and copy its title. Add-more and have-problem rows carry neither.
 * shouldShowBrace and getValidStatus look through a wrapped condition to its entity.
 */
package com.selsatix.task.filter;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.resources.R;

public class FilterDisplayModel {
    /**
     * These numbers differ from FilterConditionModel's own TYPE_* values; for example, and is 5
     * here but 3 there, so the two sets can't be swapped.
     */
    public static final int TYPE_CONDITION = 0;
    public static final int TYPE_HAVE_PROBLEM = 1;
    public static final int TYPE_ADD_MORE = 2;
    public static final int TYPE_INIT_LOGIC = 3;
    public static final int TYPE_INIT_EXP = 4;
    public static final int TYPE_LOGIC_AND = 5;
    public static final int TYPE_LOGIC_OR = 6;

    private int type;
    private String title;
    /**
     * Typed as Object, so readers test instanceof FilterConditionModel before casting; it stays
     * null for add-more and have-problem rows.
     */
    private Object entity;

    private FilterDisplayModel() {

    }

    public static FilterDisplayModel buildInitLogicModel() {
        FilterDisplayModel filterDisplayModel = new FilterDisplayModel();
        filterDisplayModel.setType(TYPE_INIT_LOGIC);
        filterDisplayModel.setEntity(FilterConditionModel.buildInitLogic());
        // The label is resolved from the application's string resources when the row is built, not
        // each time it is shown.
        filterDisplayModel.setTitle(SelsaTixApplicationBase.getInstance().getString(R.string.logic));
        return filterDisplayModel;
    }

    public static FilterDisplayModel buildInitExpModel() {
        FilterDisplayModel filterDisplayModel = new FilterDisplayModel();
        filterDisplayModel.setType(TYPE_INIT_EXP);
        filterDisplayModel.setEntity(FilterConditionModel.buildInitExpression());
        filterDisplayModel.setTitle(SelsaTixApplicationBase.getInstance().getString(R.string.expression));
        return filterDisplayModel;
    }

    public static FilterDisplayModel buildConditionModel(FilterConditionModel filterConditionModel) {
        FilterDisplayModel filterDisplayModel = new FilterDisplayModel();
        filterDisplayModel.setType(TYPE_CONDITION);
        filterDisplayModel.setEntity(filterConditionModel);
        // The title is a snapshot; later changes to the condition's entity don't update this row's
        // title.
        filterDisplayModel.setTitle(filterConditionModel.getTitle());
        return filterDisplayModel;
    }

    public static FilterDisplayModel buildAddMoreModel() {
        FilterDisplayModel filterDisplayModel = new FilterDisplayModel();
        filterDisplayModel.setType(TYPE_ADD_MORE);
        return filterDisplayModel;
    }

    public static FilterDisplayModel buildHaveProblemModel() {
        FilterDisplayModel filterDisplayModel = new FilterDisplayModel();
        filterDisplayModel.setType(TYPE_HAVE_PROBLEM);
        return filterDisplayModel;
    }

    public static FilterDisplayModel buildLogicAndModel() {
        FilterDisplayModel filterDisplayModel = new FilterDisplayModel();
        filterDisplayModel.setType(TYPE_LOGIC_AND);
        filterDisplayModel.setEntity(FilterConditionModel.buildLogicAnd());
        return filterDisplayModel;
    }

    public static FilterDisplayModel buildLogicOrModel() {
        FilterDisplayModel filterDisplayModel = new FilterDisplayModel();
        filterDisplayModel.setType(TYPE_LOGIC_OR);
        filterDisplayModel.setEntity(FilterConditionModel.buildLogicOr());
        return filterDisplayModel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }

    /**
     * Returns true only when the row wraps a FilterConditionModel whose entity reports more than
     * one value.
     */
    public boolean shouldShowBrace() {
        return entity instanceof FilterConditionModel &&
                ((FilterConditionModel) entity).getEntity().hasMultipleValue();
    }

    /**
     * Rows that don't wrap a condition always count as valid.
     */
    public int getValidStatus() {
        if (entity instanceof FilterConditionModel) {
            return ((FilterConditionModel) entity).getEntity().getValidStatus();
        }
        return FilterItemBaseEntity.ValidStatus.VALID;
    }
}
