/*
 * Maps a Constants.ReminderType to and from an integer column, passing null through unchanged in
 * both directions.
 */
package com.selsatix.task.data.converter;

import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a reminder's type by its ordinal.
 */
public class ReminderTypeConverter implements PropertyConverter<Constants.ReminderType, Integer> {

    @Override
    public Constants.ReminderType convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return Constants.ReminderType.fromOrdinal(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(Constants.ReminderType entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // Reads back with fromOrdinal, so stored numbers keep their meaning only while the enum's
        // constant order stays unchanged.
        return entityProperty.ordinal();
    }
}
