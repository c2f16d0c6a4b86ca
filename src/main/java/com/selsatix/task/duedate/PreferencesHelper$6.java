package com.selsatix.task.duedate;

import cn.feng.skin.manager.loader.SkinManager;

import com.selsatix.task.async.FileDownloadTask;

import java.io.File;

/**
 * Download callback bound to a PreferencesHelper; onPreExecute does nothing.
 */
public final class PreferencesHelper$6 implements FileDownloadTask.DownloadListener {
  final PreferencesHelper preferencesHelper;

  public PreferencesHelper$6(PreferencesHelper preferencesHelper) {
    this.preferencesHelper = preferencesHelper;
  }

  @Override
  public final void onPreExecute() {
  }

  @Override
  public final void onDownloaded(File file, int statusCode) {
    // Passes the file's absolute path and null to SkinManager's instance; statusCode is not
    // checked.
    SkinManager.getInstance().load(file.getAbsolutePath(), null);
  }
}
