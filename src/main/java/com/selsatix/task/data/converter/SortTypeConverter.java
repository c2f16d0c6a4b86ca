package com.selsatix.task.data.converter;

import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a sort type by its ordinal; a number no constant has reads back as UNKNOWN.
 */
public class SortTypeConverter implements PropertyConverter<Constants.SortType, Integer> {

    @Override
    public Constants.SortType convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return Constants.SortType.fromInt(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(Constants.SortType entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return entityProperty.ordinal();
    }
}
