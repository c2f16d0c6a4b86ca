package com.selsatix.task;

import android.app.Application;

/**
 * The application object: one per process, created by Android from the manifest, handed out by
 * {@link #getInstance()} to the code that has no Context of its own.
 */
public class SelsaTixApplicationBase extends Application {

  private static SelsaTixApplicationBase instance;

  public static SelsaTixApplicationBase getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }
}
