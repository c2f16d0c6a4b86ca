package com.selsatix.task.filter.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON rule of a custom filter: its top-level conditions joined by "and" or "or". A rule
 * carries "version", which tells it from an old plain-text rule (see SmartListFilters.parseRules).
 */
public class FilterModel {

    /**
     * 0 = written by the normal editor, 1 = written by the advanced editor.
     */
    public int type = 1;

    public int version = 1;

    /**
     * A list of conditions; Gson reads the nested conditions back as maps.
     */
    @SerializedName("and")
    public Object conditionAnd;

    @SerializedName("or")
    public Object conditionOr;
}
