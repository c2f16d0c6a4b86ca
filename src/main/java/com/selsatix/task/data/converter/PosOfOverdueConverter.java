/*
 * Maps a Constants.OverduePosition to and from an integer column, passing null through unchanged
 * in both directions.
 */
package com.selsatix.task.data.converter;

import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores where overdue tasks go by the ordinal of the position.
 */
public class PosOfOverdueConverter implements PropertyConverter<Constants.OverduePosition, Integer> {

    @Override
    public Constants.OverduePosition convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return Constants.OverduePosition.fromInt(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(Constants.OverduePosition entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // Ordinals follow declaration order, so reordering or inserting positions would shift the
        // meaning of numbers already stored in rows.
        return entityProperty.ordinal();
    }
}
