/*
 * Maps a swipe action to a text column for greenDAO: toString() on write, SwipeAction.fromString
 * on read, with null kept null both ways.
 */
package com.selsatix.task.data.converter;

import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a swipe action by its name.
 */
public class SwipeActionConverter implements PropertyConverter<Constants.SwipeAction, String> {

    @Override
    public Constants.SwipeAction convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The round trip holds only while fromString accepts what toString produces.
        return Constants.SwipeAction.fromString(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Constants.SwipeAction entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return entityProperty.toString();
    }
}
