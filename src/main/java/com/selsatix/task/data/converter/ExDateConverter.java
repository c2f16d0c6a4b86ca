package com.selsatix.task.data.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the dates a repeating task skips (its exDate set) as a JSON array of strings. An empty
 * column reads back as an empty set.
 */
public class ExDateConverter implements PropertyConverter<Set<String>, String> {

    private static final Gson GSON = new Gson();

    /**
     * The database form of exDate, as written by the task DAO.
     */
    public static String toExDateString(Set<String> exDate) {
        if (exDate == null) {
            return null;
        }
        return GSON.toJson(exDate);
    }

    @Override
    public Set<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        if (TextUtils.isEmpty(databaseValue)) {
            return new HashSet<>();
        }
        Set<String> exDate = GSON.fromJson(databaseValue, new TypeToken<HashSet<String>>() {
        }.getType());
        return exDate == null ? new HashSet<String>() : exDate;
    }

    @Override
    public String convertToDatabaseValue(Set<String> entityProperty) {
        return toExDateString(entityProperty);
    }
}
