package com.selsatix.task.duedate;

import android.text.TextUtils;

/**
 * The two sites an account can live on (the China site and the international one), the action
 * name of a third-party sign-in, and the help pages in Chinese and English.
 */
public final class HelpUrlConfig {

  private HelpUrlConfig() {
  }

  /**
   * The domain an account signs in to; CN and COM are the base URLs of the two sites.
   */
  public static final class Domains {
    public static final String CN = "https://api.taskapp-cn.example";
    public static final String COM = "https://api.taskapp.example";
    /** A domain the user picked that is neither site. */
    public static final String OTHER = "other";
  }

  /**
   * The action a third-party sign-in hands to the sign-on.
   */
  public static final class Scene {
    public static final String LOGIN = "login";
  }

  public static final class LINKS {
    public static final String ZH = "https://help.taskapp-cn.example/";
    public static final String EN = "https://help.taskapp.example/";
  }

  /**
   * True for the China site's domain only; null gives false.
   */
  public static boolean isCnDomain(String domain) {
    return TextUtils.equals(Domains.CN, domain);
  }
}
