package com.selsatix.task.data.converter;

import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a task's kind by its name; an unknown name reads back as TEXT.
 */
public class KindConverter implements PropertyConverter<Constants.TaskKind, String> {

    @Override
    public Constants.TaskKind convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return Constants.TaskKind.fromString(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Constants.TaskKind entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return entityProperty.name();
    }
}
