package com.selsatix.task.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.selsatix.task.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads a date written by {@link DateSerializer}, or a plain "yyyy-MM-dd" day. Text in neither
 * form reads as null.
 */
public final class DateDeserializer implements JsonDeserializer<Date>
{
  @Override
  public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException
  {
    return DateUtils.parseDate(json.getAsString());
  }
}
