package com.selsatix.task.sync;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.network.sync.Communicator;

/**
 * The app's client for its own server. Requests go over HTTP to the base URL kept in the setting
 * "server_base_url" (default shared preferences) and carry the current user's access token.
 */
public final class ApiClientManager {

  static final String PREF_SERVER_BASE_URL = "server_base_url";

  private static ApiClientManager instance;

  private ApiClientManager() {
  }

  public static synchronized ApiClientManager getInstance() {
    if (instance == null) {
      instance = new ApiClientManager();
    }
    return instance;
  }

  /**
   * The calls of the signed-in user. Throws IllegalStateException while no server is set.
   */
  public GeneralApi getApi() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    String baseUrl = PreferenceManager.getDefaultSharedPreferences(app)
        .getString(PREF_SERVER_BASE_URL, "");
    if (TextUtils.isEmpty(baseUrl)) {
      throw new IllegalStateException("No server set (" + PREF_SERVER_BASE_URL + ")");
    }
    // The ACCESS_TOKEN column of the user is mapped to Task3.id.
    return new GeneralApi(baseUrl, app.getAccountManager().getCurrentUser().id);
  }

  /**
   * The signed-in user's calls on the server's data. Throws IllegalStateException while no server
   * is set.
   */
  public Communicator getCommunicator() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    String baseUrl = PreferenceManager.getDefaultSharedPreferences(app)
        .getString(PREF_SERVER_BASE_URL, "");
    if (TextUtils.isEmpty(baseUrl)) {
      throw new IllegalStateException("No server set (" + PREF_SERVER_BASE_URL + ")");
    }
    return new Communicator(baseUrl, app.getAccountManager().getCurrentUser().id);
  }
}
