package com.selsatix.task.data.converter;

import com.google.gson.reflect.TypeToken;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.network.sync.entity.user.MobileSmartProject;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stores the smart lists' settings as a JSON object keyed by list name, written with the Gson that
 * keeps null members, as UserProfileDao writes it.
 */
public class MobileSmartProjectMapConverter
        implements PropertyConverter<Map<String, MobileSmartProject>, String> {

    private static final Type TYPE = new TypeToken<Map<String, MobileSmartProject>>() {}.getType();

    public Map<String, MobileSmartProject> fromDatabaseValue(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonFactory.createGsonSerializingNulls().fromJson(databaseValue, TYPE);
    }

    @Override
    public Map<String, MobileSmartProject> convertToEntityProperty(String databaseValue) {
        return fromDatabaseValue(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Map<String, MobileSmartProject> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return JsonFactory.createGsonSerializingNulls().toJson(entityProperty);
    }
}
