package cn.feng.skin.manager.loader;

/**
 * Stand-in for Android-Skin-Loader's SkinManager (the library is served by no registry): it keeps
 * the path of the skin package that was loaded, and forgets it when the default theme is restored.
 * Only the members the app calls.
 */
public final class SkinManager {

  private static final SkinManager INSTANCE = new SkinManager();

  private String skinPath;

  public static SkinManager getInstance() {
    return INSTANCE;
  }

  /** Takes the skin package at the path; the listener is not called back. */
  public void load(String skinPackagePath, Object listener) {
    skinPath = skinPackagePath;
  }

  public void restoreDefaultTheme() {
    skinPath = null;
  }
}
