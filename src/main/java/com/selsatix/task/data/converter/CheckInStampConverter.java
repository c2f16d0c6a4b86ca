/*
 * Converts a SimpleDate check-in day to and from an integer column; the static pair holds the
 * logic and the greenDAO interface methods only delegate to it, so other code can convert without
 * an instance.
 */
package com.selsatix.task.data.converter;

import com.selsatix.task.date.SimpleDate;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a habit check-in day as the number yyyyMMdd, for example 20240305 for 5 March 2024.
 */
public class CheckInStampConverter implements PropertyConverter<SimpleDate, Integer> {

    public static Integer toDatabaseValue(SimpleDate stamp) {
        if (stamp == null) {
            return null;
        }
        // format() must return only digits within int range, or parseInt throws
        // NumberFormatException.
        return Integer.parseInt(stamp.format());
    }

    public static SimpleDate toEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return SimpleDate.CREATOR.fromInt(databaseValue);
    }

    @Override
    public SimpleDate convertToEntityProperty(Integer databaseValue) {
        return toEntityProperty(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(SimpleDate entityProperty) {
        return toDatabaseValue(entityProperty);
    }
}
