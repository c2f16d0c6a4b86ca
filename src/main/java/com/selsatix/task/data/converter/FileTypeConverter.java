package com.selsatix.task.data.converter;

import com.selsatix.task.utils.AttachmentFileUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores an attachment's file type by its name; an unknown name reads back as OTHER.
 */
public class FileTypeConverter implements PropertyConverter<AttachmentFileUtils.FileType, String> {

    @Override
    public AttachmentFileUtils.FileType convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return AttachmentFileUtils.FileType.fromName(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(AttachmentFileUtils.FileType entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return entityProperty.name();
    }
}
