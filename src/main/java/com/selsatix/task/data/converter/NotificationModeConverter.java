/*
 * Maps a Constants.NotificationMode to and from an integer column, passing null through unchanged
 * in both directions.
 */
package com.selsatix.task.data.converter;

import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the reminder notification mode by its ordinal.
 */
public class NotificationModeConverter implements PropertyConverter<Constants.NotificationMode, Integer> {

    @Override
    public Constants.NotificationMode convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return Constants.NotificationMode.fromInt(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(Constants.NotificationMode entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // The ordinal is the constant's declaration position, so reordering or inserting constants
        // changes what already stored rows read back as.
        return entityProperty.ordinal();
    }
}
