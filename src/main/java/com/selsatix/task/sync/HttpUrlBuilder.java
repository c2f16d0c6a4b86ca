package com.selsatix.task.sync;

import android.net.Uri;
import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;

/** Facts about the app's server, read from the server set in the settings. */
public final class HttpUrlBuilder {

  /** The server set in the settings. */
  public String buildBaseUrl() {
    return ApiClientManager.getBaseUrl();
  }

  /** The server set is a China host (its host name ends in ".cn"). */
  public boolean isChinaHost() {
    String baseUrl = PreferenceManager.getDefaultSharedPreferences(
        SelsaTixApplicationBase.getInstance()).getString(ApiClientManager.PREF_SERVER_BASE_URL, "");
    String host = Uri.parse(baseUrl).getHost();
    return host != null && host.endsWith(".cn");
  }

  /** The holiday calendar (China's days off and working days) is served by the China host only. */
  public boolean isHolidaySupported() {
    return isChinaHost();
  }
}
