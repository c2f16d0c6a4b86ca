package com.selsatix.task.data.converter;

import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.model.CustomizeSmartTimeConf;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the smart times of day as a JSON object, written with the Gson that keeps null members,
 * as UserProfileDao writes it.
 */
public class CustomizeSmartTimeConfConverter
        implements PropertyConverter<CustomizeSmartTimeConf, String> {

    public static CustomizeSmartTimeConf fromDatabaseValue(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JsonFactory.createGsonSerializingNulls()
                .fromJson(databaseValue, CustomizeSmartTimeConf.class);
    }

    @Override
    public CustomizeSmartTimeConf convertToEntityProperty(String databaseValue) {
        return fromDatabaseValue(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(CustomizeSmartTimeConf entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return JsonFactory.createGsonSerializingNulls().toJson(entityProperty);
    }
}
