package com.selsatix.task.sync;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task3;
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
    return new Communicator(getBaseUrl(), app.getAccountManager().getCurrentUser().id);
  }

  /**
   * The calls of a stored account (its token), on the server of its domain when the domain names
   * one (a URL), else on the server set.
   */
  public Communicator getCommunicator(String userId, String domain) {
    Task3 user = SelsaTixApplicationBase.getInstance().getAccountManager().getUserById(userId);
    Communicator communicator = new Communicator(getBaseUrl(), user == null ? null : user.id);
    setCommunicatorDomain(communicator, domain);
    return communicator;
  }

  /** The signed-in user's calls on tasks (a shared list's etags and tasks). */
  public Communicator getTaskApi() {
    return getCommunicator();
  }

  /** The signed-in user's third-party bindings. */
  public ThirdSiteApi getThirdSiteApi() {
    return new ThirdSiteApi(getBaseUrl(),
        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().id);
  }

  /** Calls made before there is an account: sign-in with another site's token. */
  public Communicator getAccountCommunicator() {
    return new Communicator(getBaseUrl(), null);
  }

  /** Calls made before there is an account: sign-up. */
  public Communicator getSyncCommunicator() {
    return new Communicator(getBaseUrl(), null);
  }

  /** Calls that need no account: the region check. */
  public Communicator getCommonApi() {
    return new Communicator(getBaseUrl(), null);
  }

  /** Points the communicator at the server of this domain, where the domain is a URL. */
  public static void setCommunicatorDomain(Communicator communicator, String domain) {
    if (!TextUtils.isEmpty(domain) && (domain.startsWith("http://")
        || domain.startsWith("https://"))) {
      communicator.setBaseUrl(domain);
    }
  }

  /** Points the communicator at this server. */
  public static void setBaseUrl(Communicator communicator, String baseUrl) {
    communicator.setBaseUrl(baseUrl);
  }

  /** The server set. Throws IllegalStateException while none is set. */
  static String getBaseUrl() {
    String baseUrl = PreferenceManager.getDefaultSharedPreferences(
        SelsaTixApplicationBase.getInstance()).getString(PREF_SERVER_BASE_URL, "");
    if (TextUtils.isEmpty(baseUrl)) {
      throw new IllegalStateException("No server set (" + PREF_SERVER_BASE_URL + ")");
    }
    return baseUrl;
  }
}
