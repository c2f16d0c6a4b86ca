package com.selsatix.task.data.converter;

import android.text.TextUtils;

import com.selsatix.task.filter.data.model.FilterSids;
import com.selsatix.task.gson.JsonFactory;

/**
 * Stores a widget's filter selection as JSON text, written and read with the app's Gson setup.
 */
public class FilterSidsConverter {

    public static String convertToDatabaseValue(FilterSids filterSids) {
        if (filterSids == null) {
            return null;
        }
        return JsonFactory.createGson().toJson(filterSids);
    }

    /**
     * Empty text reads as an empty selection.
     */
    public static FilterSids convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        if (TextUtils.isEmpty(databaseValue)) {
            return new FilterSids();
        }
        return JsonFactory.createGson().fromJson(databaseValue, FilterSids.class);
    }
}
