package com.selsatix.task.activities;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a screen's class by its simple name among the activities the manifest registers, so that
 * shared code opens whichever variant of a screen (China or global) the build carries.
 */
public final class ActivityClassProvider {

  private static final String TAG = "ActivityClassProvider";
  private static ActivityClassProvider instance;

  private final Map<String, Class<?>> classes = new HashMap<>();

  private ActivityClassProvider() {
  }

  public static synchronized ActivityClassProvider getInstance() {
    if (instance == null) {
      instance = new ActivityClassProvider();
    }
    return instance;
  }

  /**
   * Returns the registered activity whose class has this simple name, or null when the manifest
   * has none.
   */
  public synchronized Class<?> getActivityClass(String simpleName) {
    Class<?> found = classes.get(simpleName);
    if (found != null) {
      return found;
    }
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    try {
      PackageInfo info = app.getPackageManager()
          .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
      if (info.activities == null) {
        return null;
      }
      for (ActivityInfo activity : info.activities) {
        String name = activity.name;
        if (name.equals(simpleName) || name.endsWith("." + simpleName)) {
          found = Class.forName(name);
          classes.put(simpleName, found);
          return found;
        }
      }
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
    return null;
  }
}
