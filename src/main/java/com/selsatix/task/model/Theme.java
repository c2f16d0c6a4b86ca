package com.selsatix.task.model;

import com.selsatix.task.duedate.PreferencesHelper;

import java.io.Serializable;

/**
 * One entry of the theme catalog kept by ThemeManager. The id is what the settings store writes
 * per user; the type is the integer that ThemeUtils maps to the theme's styles. Serializable, so a
 * theme can travel in an Intent extra to the preview screen.
 */
public class Theme implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int type;
    /**
     * The theme's colorPrimary as an ARGB value; 0 until the catalog has resolved it.
     */
    public int primaryColor;
    /**
     * Address of a logo image; null for the themes built into the app.
     */
    public String logoUrl;
    /**
     * Pro themes are for Pro users only; PreferencesHelper.resetThemeIfLocked drops them otherwise.
     */
    public boolean isPro;
    /**
     * Special themes are unlocked one by one (the "universe" theme by sharing the annual report),
     * and the unlocked names are kept per user by PreferencesHelper.
     */
    public boolean isSpecial;

    public Theme(String id, int type, boolean isPro, boolean isSpecial) {
        this.id = id;
        this.type = type;
        this.isPro = isPro;
        this.isSpecial = isSpecial;
    }

    /**
     * True for a special theme that the current user has not unlocked yet.
     */
    public boolean isLockedTheme() {
        return isSpecial && !PreferencesHelper.getInstance().isSpecialThemeUnlocked(id);
    }
}
