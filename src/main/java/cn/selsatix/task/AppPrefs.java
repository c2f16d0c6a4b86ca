package cn.selsatix.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsatix.task.SelsaTixApplicationBase;

/** The preferences that keep the third-party sites' tokens, by app user id. */
public final class AppPrefs {
  private static AppPrefs instance;

  public final SharedPreferences preferences;

  private AppPrefs(Context context) {
    preferences = context.getSharedPreferences("third_site_auth", Context.MODE_PRIVATE);
  }

  public static synchronized AppPrefs getInstance() {
    if (instance == null) {
      instance = new AppPrefs(SelsaTixApplicationBase.getInstance());
    }
    return instance;
  }
}
