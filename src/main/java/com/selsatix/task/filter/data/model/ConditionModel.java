package com.selsatix.task.filter.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One node of a filter rule as it is stored in JSON: its values, or its child conditions, joined by
 * "or" or "and". The lists are raw, as they hold strings, priorities or nested conditions.
 */
public class ConditionModel {

    /**
     * The client type the condition was written with (the editors pass 1); null leaves the key
     * out of the JSON.
     */
    public Integer conditionType;

    @SerializedName("or")
    public List conditionOrList;

    @SerializedName("and")
    public List conditionAndList;
}
