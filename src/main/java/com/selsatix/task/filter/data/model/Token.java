/*
 * Represents one token of a filter expression: a logic operator, a category name or a value list,
 * told apart by a private type code. The static factories set the type and value, and no setters
 * exist, so a token keeps them after it is built. The is-methods and toString read the two fields
 * back.
 */
package com.selsatix.task.filter.data.model;

import android.text.TextUtils;

import java.util.List;

public class Token {
    /**
     * Type codes stay private; callers test a token through the is-methods rather than these
     * values.
     */
    private static final int TYPE_LOGIC = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_VALUE_LIST = 2;
    private int type;
    private Object value;

    public Object getValue() {
        return value;
    }

    /**
     * An and token is the logic type with value 1, while or uses 0; isAnd and isOr compare against
     * these numbers.
     */
    public static Token and() {
        Token token = new Token();
        token.type = TYPE_LOGIC;
        token.value = 1;
        return token;
    }

    public static Token or() {
        Token token = new Token();
        token.type = TYPE_LOGIC;
        token.value = 0;
        return token;
    }

    /**
     * @param value <p> "list"
     *              "group"
     *              "priority"
     */
    public static Token buildCategory(String value) {
        Token token = new Token();
        token.type = TYPE_CATEGORY;
        token.value = value;
        return token;
    }

    public static Token buildValueList(List<String> value) {
        Token token = new Token();
        token.type = TYPE_VALUE_LIST;
        token.value = value;
        return token;
    }

    /**
     * Shares the value-list type with buildValueList, so a token does not record whether its list
     * holds strings or integers.
     */
    public static Token buildIntValueList(List<Integer> value) {
        Token token = new Token();
        token.type = TYPE_VALUE_LIST;
        token.value = value;
        return token;
    }

    public boolean isLogic() {
        return isAnd() || isOr();
    }

    public boolean isCategory() {
        return type == TYPE_CATEGORY;
    }

    /**
     * Compares value.toString() with the category name, so only a token built with
     * buildCategory("list") matches here.
     */
    public boolean isListCategory() {
        return isCategory() && TextUtils.equals(value.toString(), "list");
    }

    public boolean isGroupCategory() {
        return isCategory() && TextUtils.equals(value.toString(), "group");
    }

    public boolean isPriorityCategory() {
        return isCategory() && TextUtils.equals(value.toString(), "priority");
    }

    public boolean isValueList() {
        return type == TYPE_VALUE_LIST;
    }

    public boolean isAnd() {
        // The type check runs first, so a category or list value is never cast to int.
        return type == TYPE_LOGIC && (int) value == 1;
    }

    public boolean isOr() {
        return type == TYPE_LOGIC && (int) value == 0;
    }

    @Override
    public String toString() {
        // Category and value-list tokens print their value through its own toString; a logic token
        // whose value is neither 0 nor 1 falls through to the empty string.
        switch (type) {
            case TYPE_LOGIC:
                if (isAnd()) {
                    return "and";
                } else if (isOr()) {
                    return "or";
                }
                break;
            case TYPE_CATEGORY:
                return value.toString();
            case TYPE_VALUE_LIST:
                return value.toString();
        }
        return "";
    }
}
