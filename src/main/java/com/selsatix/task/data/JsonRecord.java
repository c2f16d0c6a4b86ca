/*
 * Holds a keyed record whose payload is a JSON string, converted to and from objects through a
 * Gson instance from JsonFactory. parseJson and putObject log Gson failures instead of throwing
 * them, and isEmpty decides from type, extra, title and json whether the record carries data.
 */
package com.selsatix.task.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.gson.JsonFactory;

public class JsonRecord {

  private static final String logTag = "ag";

  public String key;
  public String title;
  public int type = 0;
  public String extra;
  public String json;
  public long timestamp;

  public JsonRecord() {
  }

  public JsonRecord(String key, String title, int type, String extra, String json,
      long timestamp) {
    this.key = key;
    this.title = title;
    this.type = type;
    this.extra = extra;
    this.json = json;
    this.timestamp = timestamp;
  }

  /**
   * Returns null both for an empty json string and for a payload Gson rejects. JsonSyntaxException
   * and JsonIOException extend JsonParseException, so the last catch takes any other parse
   * failure.
   */
  public final <T> T parseJson(Class<T> cls) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }

    Gson gson = JsonFactory.createGson();
    try {
      return gson.fromJson(json, cls);
    } catch (JsonSyntaxException e) {
      AppLog.logErrorThrowable(logTag, e.getMessage(), e);
    } catch (JsonIOException e) {
      AppLog.logErrorThrowable(logTag, e.getMessage(), e);
    } catch (JsonParseException e) {
      AppLog.logErrorThrowable(logTag, e.getMessage(), e);
    }
    return null;
  }

  /**
   * A null object clears json. If serialization throws JsonIOException, the error is logged and
   * the previous json is kept.
   */
  public final <T> void putObject(T t) {
    if (t == null) {
      json = null;
      return;
    }

    Gson gson = JsonFactory.createGson();
    try {
      json = gson.toJson(t);
    } catch (JsonIOException e) {
      AppLog.logErrorThrowable(logTag, e.getMessage(), e);
    }
  }

  public final boolean isEmpty() {
    // Type 0 with no extra counts as empty whatever json holds. For example, type 1, empty extra,
    // title "a" and json "{}" falls through to the second test and returns false.
    if (type == 0 && TextUtils.isEmpty(extra)) {
      return true;
    }
    return TextUtils.isEmpty(json) || TextUtils.isEmpty(title);
  }
}
