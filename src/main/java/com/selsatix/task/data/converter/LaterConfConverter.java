/*
 * Maps a Constants.LaterConf to and from its text column, passing null through unchanged in both
 * directions.
 */
package com.selsatix.task.data.converter;

import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores the "later" day by its name.
 */
public class LaterConfConverter implements PropertyConverter<Constants.LaterConf, String> {

    @Override
    public Constants.LaterConf convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return Constants.LaterConf.fromString(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Constants.LaterConf entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // Written with toString rather than name, so a round trip needs fromString to accept
        // whatever toString returns.
        return entityProperty.toString();
    }
}
