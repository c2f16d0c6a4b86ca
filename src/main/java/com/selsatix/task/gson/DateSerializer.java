package com.selsatix.task.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.selsatix.task.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes a date in the transfer form, for example "2024-03-05T09:30:00.000+0800"; read back by
 * {@link DateDeserializer}.
 */
public final class DateSerializer implements JsonSerializer<Date>
{
  @Override
  public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
  {
    return new JsonPrimitive(DateUtils.formatDate(src));
  }
}
