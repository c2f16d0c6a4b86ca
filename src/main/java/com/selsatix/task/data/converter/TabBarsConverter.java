/*
 * Converts the tab bar list to a JSON string column for greenDAO and back, through a Gson that
 * JsonFactory builds on each call; a null list or null column value stays null.
 */
package com.selsatix.task.data.converter;

import com.google.gson.reflect.TypeToken;
import com.selsatix.task.data.TabBarItem;
import com.selsatix.task.gson.JsonFactory;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores the tab bar as a JSON array of TabBarItem, written with the Gson that keeps null members,
 * as UserProfileDao writes it.
 */
public class TabBarsConverter implements PropertyConverter<List<TabBarItem>, String> {

    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds TabBarItem
     * objects rather than plain maps.
     */
    private static final Type TYPE = new TypeToken<List<TabBarItem>>() {}.getType();

    public List<TabBarItem> fromDatabaseValue(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonFactory.createGsonSerializingNulls().fromJson(databaseValue, TYPE);
    }

    @Override
    public List<TabBarItem> convertToEntityProperty(String databaseValue) {
        // Reads go through fromDatabaseValue, so callers of either method get the same parsing.
        return fromDatabaseValue(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(List<TabBarItem> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return JsonFactory.createGsonSerializingNulls().toJson(entityProperty);
    }
}
