package com.selsatix.task.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Writes a collection as a JSON array of its elements, each by its own runtime type. An empty
 * collection is written as nothing, so the field is left out of the JSON. Reading is left to
 * Gson's own collection handling.
 */
public final class CollectionAdapter implements JsonSerializer<Collection<?>>
{
  @Override
  public JsonElement serialize(Collection<?> src, Type typeOfSrc, JsonSerializationContext context)
  {
    if (src == null || src.isEmpty()) {
      return null;
    }
    JsonArray array = new JsonArray();
    for (Object child : src) {
      array.add(context.serialize(child));
    }
    return array;
  }
}
