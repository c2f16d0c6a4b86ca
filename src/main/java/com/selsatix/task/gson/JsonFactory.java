/*
 * Builds Gson instances with the project's Date and Collection adapters and complex map-key
 * serialization; the two factories differ only in whether nulls are written.
 */
package com.selsatix.task.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collection;
import java.util.Date;

public final class JsonFactory
{
  public static Gson createGson()
  {
    return new GsonBuilder().registerTypeAdapter(Date.class, new DateSerializer()).registerTypeAdapter(Date.class, new DateDeserializer()).registerTypeAdapter(Collection.class, new CollectionAdapter()).enableComplexMapKeySerialization().create();
  }
  
  public static Gson createGsonSerializingNulls()
  {
    // serializeNulls writes null fields as JSON null instead of omitting them.
    return new GsonBuilder().registerTypeAdapter(Date.class, new DateSerializer()).registerTypeAdapter(Date.class, new DateDeserializer()).registerTypeAdapter(Collection.class, new CollectionAdapter()).enableComplexMapKeySerialization().serializeNulls().create();
  }
}
