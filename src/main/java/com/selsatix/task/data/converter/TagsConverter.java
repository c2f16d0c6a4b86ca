package com.selsatix.task.data.converter;

import com.selsatix.task.selection.TagParser;

import java.util.Set;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a task's tags as the JSON array of TagParser, each tag lower-cased with a " #" prefix.
 */
public class TagsConverter implements PropertyConverter<Set<String>, String> {

    @Override
    public Set<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return TagParser.parseTagsFromJson(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Set<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return TagParser.tagsToJson(entityProperty);
    }
}
