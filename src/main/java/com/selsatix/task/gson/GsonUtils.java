package com.selsatix.task.gson;

import com.google.gson.Gson;

/**
 * One shared Gson with the app's settings (see {@link JsonFactory#createGson()}), for callers that
 * do not need a fresh instance. Gson is thread-safe, so the instance can be shared.
 */
public final class GsonUtils
{
  private static final Gson GSON = JsonFactory.createGson();

  private GsonUtils()
  {
  }

  public static Gson getGson()
  {
    return GSON;
  }
}
