/*
 * Builds and caches display styles for a set of fill colors. Each ColorStyle pairs a fill color
 * with text, border and stroke colors whose alpha components are set from percentages. Resolved
 * color resources serve as keys in two lazily built SparseArray maps, one for the light theme and
 * one for the dark theme. getStyles picks a map from ThemeUtils.isDarkTheme() or from an explicit
 * flag, while getDefaultStyle builds a fresh style outside either map. Each map is filled once
 * under a lock on the class and then published through a volatile field, after which every caller
 * shares that same instance.
 */
package com.selsatix.task.colorcache;

import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.resources.R;

/**
 * Instances are created only through the private constructor, so every style comes from a cache or
 * from getDefaultStyle. The four color fields stay public and writable, so a change a caller makes
 * to a cached entry is seen by every later caller of the same map.
 */
public class ColorStyle {
    /**
     * Fill base color with its alpha replaced according to fill_percent. It therefore differs from
     * the map key, which keeps the resource's own alpha.
     */
    public int fillColor;
    public int textColor;
    /**
     * Holds a color, not a pixel width: the fill base color with alpha taken from stroke_percent.
     */
    public int strokeWidth;
    /**
     * Built from the text base color, not the fill color, with alpha taken from border_percent, so
     * borders follow the text hue.
     */
    public int borderColor;

    /**
     * Light-theme map from resolved fill color to style, null until lightStyles first runs. The
     * field is volatile so the unlocked read outside the lock sees a fully built map.
     */
    private static volatile SparseArray<ColorStyle> lightCache;
    /**
     * Dark-theme counterpart of lightCache, filled by darkStyles.
     */
    private static volatile SparseArray<ColorStyle> darkCache;

    // Percent values are turned into alpha components (0..255) of the base colors.
    private ColorStyle(int fill_base_color, int text_base_color, int fill_percent, int text_percent, int stroke_percent, int border_percent) {
        // The percent is divided as a float and the product is truncated by the int cast: 90 gives
        // 255 * 0.9 = 229.5, truncated to 229, and 100 gives 255. ColorUtils.setAlphaComponent
        // replaces whatever alpha the base color had and throws IllegalArgumentException for a
        // value outside 0..255, so percentages must stay within 0..100.
        this.textColor = ColorUtils.setAlphaComponent(text_base_color, (int) (255 * (text_percent * 1.0F / 100.0F)));
        // Fill alpha: 54 gives 137 (255 * 0.54 = 137.7), 40 gives 102 and 36 gives 91.
        this.fillColor = ColorUtils.setAlphaComponent(fill_base_color, (int) (255 * (fill_percent * 1.0F / 100.0F)));
        // Border alpha: 36 gives 91 and 24 gives 61, applied to the text base color.
        this.borderColor = ColorUtils.setAlphaComponent(text_base_color, (int) (255 * (border_percent * 1.0F / 100.0F)));
        // Stroke alpha: 24 gives 61 and 12 gives 30 (30.6 truncated), applied to the fill base
        // color.
        this.strokeWidth = ColorUtils.setAlphaComponent(fill_base_color, (int) (255 * (stroke_percent * 1.0F / 100.0F)));
    }

    /**
     * Checks the theme on every call, so switching theme switches maps without clearing either
     * cache.
     */
    public static SparseArray<ColorStyle> getStyles() {
        return getStyles(ThemeUtils.isDarkTheme());
    }

    /**
     * Returns a new, uncached instance on every call, built from the theme's accent or primary
     * color with fill 40, text 90, stroke 24 and border 36 percent.
     */
    public static ColorStyle getDefaultStyle() {
        if (ThemeUtils.isDarkTheme()) {
            // Dark theme: fill comes from colorAccent_dark and text from white_alpha_100, giving
            // alphas 102, 229, 61 and 91 for fill, text, stroke and border.
            return new ColorStyle(ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.colorAccent_dark),
                    ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.white_alpha_100), 40, 90, 24, 36);
        } else {
            // Light theme: colorPrimary_light is also a key in the light map, but that entry uses
            // fill 54 percent (alpha 137). The two styles for the same base color therefore differ
            // only in fill alpha (137 versus 102).
            return new ColorStyle(ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.colorPrimary_light),
                    ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_light), 40, 90, 24, 36);
        }
    }

    /**
     * Returns the alpha-adjusted fill, not the base color used as the map key.
     */
    public final int getFillColor() {
        return this.fillColor;
    }

    /**
     * Lets callers ask for either theme's map regardless of the current theme, so both caches can
     * be built and held at the same time.
     */
    public static SparseArray<ColorStyle> getStyles(boolean isDark) {
        if (isDark) {
            return darkStyles();
        } else {
            return lightStyles();
        }

    }

    /**
     * Builds the light map on first use and returns the same instance afterwards. Entries are
     * keyed by resolved color ints, and SparseArray.put replaces an existing key, so if two
     * resources resolve to the same color only the later entry survives.
     */
    private static SparseArray<ColorStyle> lightStyles() {
        // Unlocked fast path: once the field is set, no lock is taken.
        if (lightCache == null) {
            // Both builders lock the class object, so building one map blocks building the other
            // until it finishes.
            synchronized (ColorStyle.class) {
                // The second check inside the lock stops a thread that waited here from building
                // the map again.
                if (lightCache == null) {
                    // The local variable shadows the field, so the puts below fill a private map
                    // that no other thread can read yet.
                    SparseArray<ColorStyle> lightCache = new SparseArray<>();

                    // Colors are resolved through SelsaTixApplicationBase.getInstance(), so that
                    // call must return a usable context by the time the map is first built.
                    int project1 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_1);
                    // Each project color has its own text color resource and uses text 100
                    // percent, giving fully opaque text (alpha 255). The later entries use 90
                    // percent (alpha 229) instead.
                    lightCache.put(project1, new ColorStyle(project1, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_1_text_color), 54, 100, 24, 36));

                    int project2 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_2);
                    lightCache.put(project2, new ColorStyle(project2, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_2_text_color), 54, 100, 24, 36));

                    int project3 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_3);
                    lightCache.put(project3, new ColorStyle(project3, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_3_text_color), 54, 100, 24, 36));

                    int project4 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_4);
                    lightCache.put(project4, new ColorStyle(project4, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_4_text_color), 54, 100, 24, 36));

                    int project5 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_5);
                    lightCache.put(project5, new ColorStyle(project5, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_5_text_color), 54, 100, 24, 36));

                    int project6 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_6);
                    lightCache.put(project6, new ColorStyle(project6, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_6_text_color), 54, 100, 24, 36));

                    int project7 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_7);
                    lightCache.put(project7, new ColorStyle(project7, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_7_text_color), 54, 100, 24, 36));

                    int project8 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_8);
                    lightCache.put(project8, new ColorStyle(project8, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_8_text_color), 54, 100, 24, 36));

                    int project9 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_9);
                    lightCache.put(project9, new ColorStyle(project9, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_9_text_color), 54, 100, 24, 36));

                    int project10 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_10);
                    lightCache.put(project10, new ColorStyle(project10, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_10_text_color), 54, 100, 24, 36));

                    int project11 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_11);
                    lightCache.put(project11, new ColorStyle(project11, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_11_text_color), 54, 100, 24, 36));

                    int project12 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_12);
                    lightCache.put(project12, new ColorStyle(project12, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_12_text_color), 54, 100, 24, 36));

                    int project13 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_13);
                    lightCache.put(project13, new ColorStyle(project13, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_13_text_color), 54, 100, 24, 36));

                    int project14 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_14);
                    lightCache.put(project14, new ColorStyle(project14, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_14_text_color), 54, 100, 24, 36));

                    int project15 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_15);
                    lightCache.put(project15, new ColorStyle(project15, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_15_text_color), 54, 100, 24, 36));

                    int project16 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_16);
                    lightCache.put(project16, new ColorStyle(project16, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_16_text_color), 54, 100, 24, 36));

                    int project17 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_17);
                    lightCache.put(project17, new ColorStyle(project17, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_17_text_color), 54, 100, 24, 36));

                    int project18 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_18);
                    lightCache.put(project18, new ColorStyle(project18, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_18_text_color), 54, 100, 24, 36));

                    int project19 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_19);
                    lightCache.put(project19, new ColorStyle(project19, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_19_text_color), 54, 100, 24, 36));

                    // The light variant of the calendar background is used here and
                    // calendarBGColor_dark in the dark map, so the two maps hold different keys
                    // for it.
                    int calendarBGColor = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.calendarBGColor_light);
                    lightCache.put(calendarBGColor, new ColorStyle(calendarBGColor,
                            ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.calendarTextColor_light),
                            54, 100, 24, 36));

                    int toolbarColorPrimary = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.colorPrimary_light);
                    // From here on text uses 90 percent, while the fill, stroke and border
                    // percentages match the project entries.
                    lightCache.put(toolbarColorPrimary, new ColorStyle(toolbarColorPrimary, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_light), 54, 90, 24, 36));

                    int green = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_green_100);
                    lightCache.put(green, new ColorStyle(green, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.greenTextColor), 54, 90, 24, 36));

                    int yellow = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_yellow_100);
                    lightCache.put(yellow, new ColorStyle(yellow, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_yellow), 54, 90, 24, 36));

                    int pink = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_pink_100);
                    lightCache.put(pink, new ColorStyle(pink, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_pink), 54, 90, 24, 36));

                    int gray = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_gray_100);
                    lightCache.put(gray, new ColorStyle(gray, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_gray), 54, 90, 24, 36));

                    int black = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_black);
                    // Fill and text come from one resource, so this entry's fill and text colors
                    // differ only in alpha (137 versus 229).
                    lightCache.put(black, new ColorStyle(black, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_black), 54, 90, 24, 36));

                    int hangzhou = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_hangzhou_100);
                    lightCache.put(hangzhou, new ColorStyle(hangzhou, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_hangzhou), 54, 90, 24, 36));

                    int london = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_london_100);
                    lightCache.put(london, new ColorStyle(london, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_london), 54, 90, 24, 36));

                    int moscow = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_moscow_100);
                    lightCache.put(moscow, new ColorStyle(moscow, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_moscow), 54, 90, 24, 36));

                    int sfo = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_sfo_100);
                    lightCache.put(sfo, new ColorStyle(sfo, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_sfo), 54, 90, 24, 36));

                    int sydney = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_sydney_100);
                    lightCache.put(sydney, new ColorStyle(sydney, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_sydney), 54, 90, 24, 36));

                    int tokyo = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_tokyo_100);
                    lightCache.put(tokyo, new ColorStyle(tokyo, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_tokyo), 54, 90, 24, 36));

                    int shanghai = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_shanghai_100);
                    lightCache.put(shanghai, new ColorStyle(shanghai, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_shanghai), 54, 90, 24, 36));

                    int beijing = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_beijing_100);
                    lightCache.put(beijing, new ColorStyle(beijing, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_beijing), 54, 90, 24, 36));

                    int autumn = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_autumn_100);
                    lightCache.put(autumn, new ColorStyle(autumn, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_autumn), 54, 90, 24, 36));

                    int winter = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_winter_100);
                    lightCache.put(winter, new ColorStyle(winter, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_winter), 54, 90, 24, 36));

                    int spring = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_spring_100);
                    lightCache.put(spring, new ColorStyle(spring, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_100_spring), 54, 90, 24, 36));

                    // Whatever alpha these text resources carry is discarded, because
                    // setAlphaComponent replaces it with 229 just as for the entries above.
                    int world_cup_2018 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_world_cup_2018_100);
                    lightCache.put(world_cup_2018, new ColorStyle(world_cup_2018, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_world_cup_2018), 54, 90, 24, 36));

                    int birds = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_birds_100);
                    lightCache.put(birds, new ColorStyle(birds, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_birds), 54, 90, 24, 36));

                    int black_sea = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_black_sea_100);
                    lightCache.put(black_sea, new ColorStyle(black_sea, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_black_sea), 54, 90, 24, 36));

                    int desert = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_desert_100);
                    lightCache.put(desert, new ColorStyle(desert, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_desert), 54, 90, 24, 36));

                    int leaves = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_leaves_100);
                    lightCache.put(leaves, new ColorStyle(leaves, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_leaves), 54, 90, 24, 36));

                    int structure = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_structure_100);
                    lightCache.put(structure, new ColorStyle(structure, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_structure), 54, 90, 24, 36));

                    int xmas = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_xmas_100);
                    lightCache.put(xmas, new ColorStyle(xmas, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_xmas), 54, 90, 24, 36));

                    int universe = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_universe_100);
                    lightCache.put(universe, new ColorStyle(universe, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_universe), 54, 90, 24, 36));

                    int happy_2019 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.primary_happy_2019_100);
                    lightCache.put(happy_2019, new ColorStyle(happy_2019, ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.black_alpha_90_happy_2019), 54, 90, 24, 36));
                    // The volatile write publishes the finished map, which lets the unlocked check
                    // in other threads return it without ever seeing a partly filled map.
                    ColorStyle.lightCache = lightCache;
                }
            }
        }
        // Returns the shared instance, so a caller that puts or removes entries changes the map
        // for every later caller.
        return lightCache;
    }

    /**
     * Builds the dark map with the same double-checked pattern as lightStyles. It holds fewer
     * entries: the project colors, the dark calendar background and two toolbar colors.
     */
    private static SparseArray<ColorStyle> darkStyles() {
        if (darkCache == null) {
            synchronized (ColorStyle.class) {
                if (darkCache == null) {
                    SparseArray<ColorStyle> darkCache = new SparseArray<>();

                    int project1 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_1);
                    // Resolved once and reused as the text base color of every dark entry, and as
                    // the fill base color for the last two.
                    int white = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.white_alpha_100);
                    // Dark percentages are lower: fill 36 (alpha 91), text 54 (137), stroke 12
                    // (30) and border 24 (61).
                    darkCache.put(project1, new ColorStyle(project1, white, 36, 54, 12, 24));

                    int project2 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_2);
                    darkCache.put(project2, new ColorStyle(project2, white, 36, 54, 12, 24));

                    int project3 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_3);
                    darkCache.put(project3, new ColorStyle(project3, white, 36, 54, 12, 24));

                    int project4 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_4);
                    darkCache.put(project4, new ColorStyle(project4, white, 36, 54, 12, 24));

                    int project5 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_5);
                    darkCache.put(project5, new ColorStyle(project5, white, 36, 54, 12, 24));

                    int project6 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_6);
                    darkCache.put(project6, new ColorStyle(project6, white, 36, 54, 12, 24));

                    int project7 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_7);
                    darkCache.put(project7, new ColorStyle(project7, white, 36, 54, 12, 24));

                    int project8 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_8);
                    darkCache.put(project8, new ColorStyle(project8, white, 36, 54, 12, 24));

                    int project9 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_9);
                    darkCache.put(project9, new ColorStyle(project9, white, 36, 54, 12, 24));

                    int project10 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_10);
                    darkCache.put(project10, new ColorStyle(project10, white, 36, 54, 12, 24));

                    int project11 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_11);
                    darkCache.put(project11, new ColorStyle(project11, white, 36, 54, 12, 24));

                    int project12 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_12);
                    darkCache.put(project12, new ColorStyle(project12, white, 36, 54, 12, 24));

                    int project13 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_13);
                    darkCache.put(project13, new ColorStyle(project13, white, 36, 54, 12, 24));

                    int project14 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_14);
                    darkCache.put(project14, new ColorStyle(project14, white, 36, 54, 12, 24));

                    int project15 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_15);
                    darkCache.put(project15, new ColorStyle(project15, white, 36, 54, 12, 24));

                    int project16 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_16);
                    darkCache.put(project16, new ColorStyle(project16, white, 36, 54, 12, 24));

                    int project17 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_17);
                    darkCache.put(project17, new ColorStyle(project17, white, 36, 54, 12, 24));

                    int project18 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_18);
                    darkCache.put(project18, new ColorStyle(project18, white, 36, 54, 12, 24));

                    int project19 = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.project_color_19);
                    darkCache.put(project19, new ColorStyle(project19, white, 36, 54, 12, 24));

                    int calendarBGColor = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.calendarBGColor_dark);
                    darkCache.put(calendarBGColor, new ColorStyle(calendarBGColor, white, 36, 54, 12, 24));

                    int toolbarColorPrimary = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.colorPrimary_dark);
                    // Keyed by colorPrimary_dark, but the style is built from white for both fill
                    // and text. Its fillColor is therefore white at alpha 91 rather than a tint of
                    // the key.
                    darkCache.put(toolbarColorPrimary, new ColorStyle(white, white, 36, 54, 12, 24));

                    int trueBlack = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), R.color.colorPrimary_true_black);
                    // Stores the same style as the previous entry under a second key. If
                    // colorPrimary_true_black resolves to the same int as colorPrimary_dark, this
                    // put replaces that entry with an equal style.
                    darkCache.put(trueBlack, new ColorStyle(white, white, 36, 54, 12, 24));
                    // Published only after every entry is added, for the same reason as in
                    // lightStyles.
                    ColorStyle.darkCache = darkCache;
                }
            }
        }
        // Reads the volatile field, so threads that skipped the lock receive the fully built map.
        return darkCache;
    }
}
