package com.selsatix.task.promotion;

import android.content.res.TypedArray;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.model.Theme;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalog of the themes built into the app, keyed by theme id, and the way to the current
 * user's theme. The type of each entry is the key under which ThemeUtils registers the theme's
 * styles. Plain themes are free, the picture themes are Pro, and the seasonal ones are special
 * themes that are unlocked one by one.
 */
public class ThemeManager {

    private static ThemeManager instance;
    private final Map<String, Theme> themes = new LinkedHashMap<>();

    /**
     * The instance is created lazily on the first call.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    private ThemeManager() {
        add("default", 0, false, false);
        add("dark", 1, false, false);
        add("pink", 2, false, false);
        add("green", 3, false, false);
        add("summer", 4, false, true);
        add("gray", 5, false, false);
        add("white", 6, false, false);
        add("black", 7, false, false);
        add("autumn", 8, true, false);
        add("beijing", 9, true, false);
        add("birds", 10, true, false);
        add("black_sea", 11, true, false);
        add("desert", 12, true, false);
        add("hangzhou", 13, true, false);
        add("kitty", 14, true, false);
        add("leaves", 15, true, false);
        add("london", 16, true, false);
        add("moscow", 17, true, false);
        add("mystery", 18, true, false);
        add("ocean", 19, true, false);
        add("seoul", 20, true, false);
        add("sfo", 21, true, false);
        add("shanghai", 22, true, false);
        add("spring", 23, true, false);
        add("true_black", 24, false, false);
        add("structure", 25, true, false);
        add("sydney", 26, true, false);
        add("tokyo", 27, true, false);
        add("universe", 29, false, true);
        add("happy_2019", 30, false, true);
    }

    /**
     * The primary color is read from the colorPrimary of the theme's dialog style.
     */
    private void add(String id, int type, boolean isPro, boolean isSpecial) {
        Theme theme = new Theme(id, type, isPro, isSpecial);
        TypedArray a = SelsaTixApplicationBase.getInstance().obtainStyledAttributes(
                ThemeUtils.getDialogThemeResFor(type), new int[]{R.attr.colorPrimary});
        theme.primaryColor = a.getColor(0, 0);
        a.recycle();
        themes.put(id, theme);
    }

    /**
     * Null for an id that is not in the catalog.
     */
    public final Theme getTheme(String id) {
        return themes.get(id);
    }

    /**
     * The catalog in its order.
     */
    public final List<Theme> getThemes() {
        return new ArrayList<>(themes.values());
    }

    /**
     * The current user's theme, as kept by the settings store.
     */
    public final Theme getTheme() {
        return PreferencesHelper.getInstance().getTheme();
    }
}
