/*
 * Resolves styles, colors, icons and bitmaps that depend on the app's theme, keyed by the integer
 * theme type that ThemeManager reports. A static table maps each type to a ThemeResources object,
 * and its style ids are applied to activities and dialogs. Most color getters instead resolve
 * attributes from the given Context's theme, so what they return depends on the theme that context
 * carries. The type-based switches give types 1 and 24 their dark assets, and every other type
 * gets light assets tinted with the four-slot palette from getPrimaryColorArray. The
 * array-returning icon methods keep that slot order, so callers can index all of them alike. The
 * last helpers serve home-screen widgets: they map a widget's own stored theme value to a
 * WidgetTheme, a title color and an overdue date state.
 */
package com.selsatix.task.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.widget.theme.WidgetTheme;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.promotion.ThemeManager;
import com.selsatix.task.res.R;
import com.selsatix.task.theme.AutumnTheme;
import com.selsatix.task.theme.BeijingTheme;
import com.selsatix.task.theme.BirdsTheme;
import com.selsatix.task.theme.BlackSeaTheme;
import com.selsatix.task.theme.BlackTheme;
import com.selsatix.task.theme.ColorTheme;
import com.selsatix.task.theme.DarkTheme;
import com.selsatix.task.theme.DesertTheme;
import com.selsatix.task.theme.GrayTheme;
import com.selsatix.task.theme.GreenTheme;
import com.selsatix.task.theme.HangzhouTheme;
import com.selsatix.task.theme.Happy2019Theme;
import com.selsatix.task.theme.KittyTheme;
import com.selsatix.task.theme.LeavesTheme;
import com.selsatix.task.theme.LondonTheme;
import com.selsatix.task.theme.MoscowTheme;
import com.selsatix.task.theme.MysteryTheme;
import com.selsatix.task.theme.NeutralTheme;
import com.selsatix.task.theme.OceanTheme;
import com.selsatix.task.theme.PinkTheme;
import com.selsatix.task.theme.SeoulTheme;
import com.selsatix.task.theme.SfoTheme;
import com.selsatix.task.theme.ShanghaiTheme;
import com.selsatix.task.theme.SpringTheme;
import com.selsatix.task.theme.StructureTheme;
import com.selsatix.task.theme.SummerTheme;
import com.selsatix.task.theme.SydneyTheme;
import com.selsatix.task.theme.ThemeResources;
import com.selsatix.task.theme.TokyoTheme;
import com.selsatix.task.theme.TrueBlackTheme;
import com.selsatix.task.theme.UniverseTheme;
import com.selsatix.task.theme.WhiteTheme;
import com.selsatix.task.view.GTasksDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the integer theme type held by ThemeManager to its ThemeResources, and resolves colors,
 * drawables and bitmaps for the current theme. Nearly every method reads the current type or the
 * context's theme at call time. Returned values are snapshots, so they must be fetched again after the theme
 * changes.
 */
public final class ThemeUtils {

  // theme type -> theme styles
  private static Map<Integer, ThemeResources> themeStyles = new HashMap<Integer, ThemeResources>();

  static {
    // Every key from 0 through 33 gets exactly one entry, though not in numeric order; HashMap
    // lookups do not depend on insertion order. Keys 28, 31, 32 and 33 each get their own
    // ColorTheme instance. A type outside 0–33 has no entry, so any method below that calls a
    // getter on themeStyles.get(...) would throw NullPointerException for it; a new theme type has
    // to be registered here before those methods can serve it.
    themeStyles.put(0, new NeutralTheme());
    themeStyles.put(1, new DarkTheme());
    themeStyles.put(24, new TrueBlackTheme());
    themeStyles.put(2, new PinkTheme());
    themeStyles.put(3, new GreenTheme());
    themeStyles.put(4, new SummerTheme());
    themeStyles.put(5, new GrayTheme());
    themeStyles.put(6, new WhiteTheme());
    themeStyles.put(7, new BlackTheme());
    themeStyles.put(8, new AutumnTheme());
    themeStyles.put(9, new BeijingTheme());
    themeStyles.put(11, new BlackSeaTheme());
    themeStyles.put(12, new DesertTheme());
    themeStyles.put(13, new HangzhouTheme());
    themeStyles.put(14, new KittyTheme());
    themeStyles.put(15, new LeavesTheme());
    themeStyles.put(20, new SeoulTheme());
    themeStyles.put(10, new BirdsTheme());
    themeStyles.put(18, new MysteryTheme());
    themeStyles.put(19, new OceanTheme());
    themeStyles.put(16, new LondonTheme());
    themeStyles.put(17, new MoscowTheme());
    themeStyles.put(21, new SfoTheme());
    themeStyles.put(22, new ShanghaiTheme());
    themeStyles.put(23, new SpringTheme());
    themeStyles.put(25, new StructureTheme());
    themeStyles.put(31, new ColorTheme());
    themeStyles.put(32, new ColorTheme());
    themeStyles.put(26, new SydneyTheme());
    themeStyles.put(27, new TokyoTheme());
    themeStyles.put(28, new ColorTheme());
    themeStyles.put(29, new UniverseTheme());
    themeStyles.put(30, new Happy2019Theme());
    themeStyles.put(33, new ColorTheme());
  }

  /**
   * Reads the type from the ThemeManager singleton on each call and caches nothing, so a theme
   * switch is seen by the next call.
   */
  private static int getThemeType() {
    return ThemeManager.getInstance().getTheme().type;
  }

  /**
   * Only types 1 and 24 count as dark; every other type, including the ColorTheme types, takes the
   * light branches throughout this class.
   */
  public static boolean isDarkTheme() {
    return isDarkType() || isTrueBlackType();
  }

  /** A widget's own theme setting ("Dark" or "Light"): true for "Dark". */
  public static boolean isDarkTheme(String widgetThemeType) {
    // The literal is the receiver, so a null widgetThemeType gives false rather than throwing; the
    // match is case-sensitive.
    return "Dark".equals(widgetThemeType);
  }

  /** The widget theme types, in the order of the widget_theme names. */
  public static String[] getThemeTypes() {
    // Index 0 is "Dark", the one value isDarkTheme(String) accepts, and index 1 is "Light". Each
    // call builds a new array.
    return new String[] {"Dark", "Light"};
  }

  public static boolean isDarkType() {
    return ThemeManager.getInstance().getTheme().type == 1;
  }

  public static boolean isTrueBlackType() {
    return ThemeManager.getInstance().getTheme().type == 24;
  }

  /**
   * Type 7 gets fixed-color special cases in getColorPrimaryRes and getNavigationMenuIcon.
   */
  public static boolean isType7() {
    return ThemeManager.getInstance().getTheme().type == 7;
  }

  /**
   * True for every type from 8 up, which includes 24 and all the ColorTheme keys; types 0–7 give
   * false. getBackgroundPair branches on this.
   */
  public static boolean isType8OrAbove() {
    return ThemeManager.getInstance().getTheme().type >= 8;
  }

  public static boolean isSpecialType() {
    // True for exactly three types: 4, 29 and 30.
    int theme = ThemeManager.getInstance().getTheme().type;
    return theme == 4 || theme == 29 || theme == 30;
  }

  @Nullable
  public static int[] getBackgroundPair(@NonNull Context context) {
    // Callers must check for null, which comes back for types 8 and above. For types 0–7 element 0
    // is the int 0, fully transparent as an ARGB color, and element 1 is the activity_background
    // attribute resolved from context.
    if (isType8OrAbove()) {
      return null;
    } else {
      return new int[]{0, getActivityBackgroundColor(context)};
    }
  }

  public static int getDialogThemeRes() {
    // Gives the same result as getDialogThemeResForCurrent: the dialog style id of the current
    // type's ThemeResources.
    return themeStyles.get(getThemeType()).getDialogTheme();
  }

  public static int getDialogThemeResForCurrent() {
    return getDialogThemeResFor(getThemeType());
  }

  public static int getDialogThemeResFor(int themeType) {
    // Takes an explicit type, so a dialog can be styled for a theme other than the current one;
    // themeType must be a key registered in the static table.
    return themeStyles.get(themeType).getDialogTheme();
  }

  public static int getFullScreenThemeRes(int themeType) {
    // Uses the explicit themeType, whereas setFullScreenTheme below reads the current type from
    // ThemeManager.
    return themeStyles.get(themeType).getFullScreenTheme();
  }

  public static void setDataSheetTheme(Activity activity) {
    // Activity.setTheme replaces the base theme and only affects views inflated afterward, so it
    // has to run before setContentView.
    activity.setTheme(themeStyles.get(getThemeType()).getDataSheetTheme());
  }

  public static void applyNoActionBarThemeWithNavBar(Activity activity) {
    // applyStyle with force=true overlays the NoActionBar style on the activity's existing theme.
    // Attributes defined in both are overridden, and the rest of the theme is kept, unlike
    // setTheme.
    activity.getTheme().applyStyle(themeStyles.get(getThemeType()).getNoActionBarTheme(), true);
    // Only dark types 1 and 24 recolor the navigation bar; light types leave the window's own
    // color.
    if (isDarkTheme()) {
      TypedValue outValue = new TypedValue();
      // colorPrimary is resolved after applyStyle, so it reads the value from the style just
      // overlaid, not the earlier one.
      activity.getTheme().resolveAttribute(R.attr.colorPrimary, outValue, true);
      int colorPrimary = outValue.data;
      // Window.setNavigationBarColor exists from API 21 (Lollipop) on, so older devices skip the
      // recolor.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        activity.getWindow().setNavigationBarColor(colorPrimary);
      }
    }
  }

  public static void applyNoActionBarStyle(Activity activity) {
    // Does the same overlay as applyNoActionBarThemeWithNavBar but leaves the navigation bar alone
    // for every type.
    activity.getTheme().applyStyle(themeStyles.get(getThemeType()).getNoActionBarTheme(), true);
  }

  public static void setTransparentTheme(Activity activity) {
    // Like the other setTheme wrappers, this must run before the activity inflates its views to
    // take effect.
    activity.setTheme(themeStyles.get(getThemeType()).getTransparentTheme());
  }

  public static void setFullScreenTheme(Activity activity) {
    activity.setTheme(themeStyles.get(getThemeType()).getFullScreenTheme());
  }

  public static void styleSnackbar(Snackbar snackbar) {
    View snackbarView = snackbar.getView();
    // Light types get an explicit background from the snackBarBackgroundColor attribute of the
    // snackbar's own context. Dark types keep the background the Material library gives it.
    if (!isDarkTheme()) {
      Context context = snackbar.getContext();
      TypedValue typedValue = new TypedValue();
      context.getTheme().resolveAttribute(R.attr.snackBarBackgroundColor, typedValue, true);
      int defaultSnackbarColor = typedValue.data;
      snackbarView.setBackgroundColor(defaultSnackbarColor);
    }
    // Elevation, action text color and message text color are set for every type, whatever the
    // background branch did.
    ViewUtils.setElevation(snackbarView, snackbar.getContext().getResources().
        getDimensionPixelSize(R.dimen.snack_bar_elevation));
    snackbar.setActionTextColor(getColorHighlight(snackbar.getContext()));

    // The message TextView is found by the Material library's id; the null check lets styling go
    // on without it if that id is absent.
    TextView snackbarTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
    if (snackbarTextView != null) {
      snackbarTextView.setTextColor(getTextColorTertiary(snackbar.getContext()));
    }
  }

  /**
   * Keeps the RGB of color and replaces only its alpha. For example, withAlpha(128, 0xFF336699)
   * extracts red 0x33, green 0x66 and blue 0x99, and returns 0x80336699. alpha is expected to be
   * 0–255, since Color.argb packs it into the top byte.
   */
  public static int withAlpha(int alpha, int color) {
    int baseRed = Color.red(color);
    int baseBlue = Color.blue(color);
    int baseGreen = Color.green(color);
    return Color.argb(alpha, baseRed, baseGreen, baseBlue);
  }

  public static int getLinkColor(@NonNull Context context) {
    // This pattern recurs in the attribute getters below: resolveAttribute with resolveRefs=true
    // follows references to the final value, and tv.data then holds the packed color. The boolean
    // result is ignored, so an attribute missing from context's theme is not reported here.
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.textColorLink, tv, true);
    return tv.data;
  }

  public static Bitmap getCalendarListIcon(Context context, int themeType) {
    // Decodes the bitmap on every call and recolors it with the textColorTertiary attribute of
    // context's theme.
    Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.list_icon_calendar);
    switch (themeType) {
      case 1:
      case 24:
        return ViewUtils.changeBitmapColor(src, getTextColorTertiary(context));
      default:
        return ViewUtils.changeBitmapColor(src, getTextColorTertiary(context));
    }
  }

  public static Bitmap getCurrentCalendarListIcon(Context context) {
    // Passes the current type from ThemeManager on to getCalendarListIcon.
    return getCalendarListIcon(context, getThemeType());
  }

  public static Bitmap[] getAgendaTaskIcons(Context context) {
    Resources resources = context.getResources();
    // Dark types 1 and 24 get four prebuilt dark bitmaps, and every other type tints one light
    // icon four times. Both branches return four entries in slot order: the plain or
    // iconColorSecondary slot, then blue, yellow and red.
    int theme = getThemeType();
    switch (theme) {
      case 1:
      case 24:
        return new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.agenda_task_icon_dark),
            BitmapFactory.decodeResource(resources, R.drawable.agenda_task_icon_blue_dark),
            BitmapFactory.decodeResource(resources, R.drawable.agenda_task_icon_yellow_dark),
            BitmapFactory.decodeResource(resources, R.drawable.agenda_task_icon_red_dark)};
      default: {
        // Index i here lines up with index i of getPrimaryColorArray and of the other four-slot
        // icon arrays.
        int[] primaryColors = ThemeUtils.getPrimaryColorArray(context);
        int agendaTask = R.drawable.list_icon_agenda;
        return new Bitmap[]{ViewUtils.changeBitmapColor(agendaTask, primaryColors[0]),
            ViewUtils.changeBitmapColor(agendaTask, primaryColors[1]),
            ViewUtils.changeBitmapColor(agendaTask, primaryColors[2]),
            ViewUtils.changeBitmapColor(agendaTask, primaryColors[3])};
      }
    }
  }

  public static int getBaseDividerGray() {
    // Reads a fixed color from the application's resources, so it does not depend on the current
    // type or on any activity theme.
    return SelsaTixApplicationBase.getInstance().getResources().getColor(R.color.light_gray);
  }

  public static int getTintForFlag(Context context, boolean flagFlag) {
    // flagFlag true picks the textColorPrimaryTint attribute and false picks textColorTertiary,
    // both resolved from context's theme.
    return flagFlag ? getTextColorPrimaryTint(context) : getTextColorTertiary(context);
  }

  public static Drawable[] getCheckboxDrawables(Context context) {
    // The dark unchecked drawables load through application-level Resources, while the tint colors
    // come from context's theme.
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    if (isDarkTheme()) {
      // The checked drawable, tinted with textColorPrimaryTint, is built once and the same
      // instance goes into all four state lists. Only the unchecked drawable differs from slot to
      // slot.
      Drawable checkOnDrawable = ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_on, getTextColorPrimaryTint(context));
      return new Drawable[]{
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, resources.getDrawable(R.drawable.btn_check_buttonless_off_dark)),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, resources.getDrawable(R.drawable.btn_check_buttonless_off_blue_dark)),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, resources.getDrawable(R.drawable.btn_check_buttonless_off_yellow_dark)),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, resources.getDrawable(R.drawable.btn_check_buttonless_off_red_dark))};
    } else {
      // Light types tint the white unchecked drawable with each palette slot. The checked drawable
      // takes iconColorDone here instead of the dark branch's textColorPrimaryTint.
      int[] primaryColors = getPrimaryColorArray(context);
      Drawable checkOnDrawable = ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_on, getIconColorDone(context));
      return new Drawable[]{
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_off_white, primaryColors[0])),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_off_white, primaryColors[1])),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_off_white, primaryColors[2])),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_off_white, primaryColors[3]))};
    }
  }

  public static Drawable[] getSubtaskCheckboxDrawables(Context context) {
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    // Follows the same layout and tint rules as getCheckboxDrawables, with the subtask variants of
    // the unchecked drawables. The checked resource is the same one.
    if (isDarkTheme()) {
      Drawable checkOnDrawable = ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_on, getTextColorPrimaryTint(context));
      return new Drawable[]{
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, resources.getDrawable(R.drawable.btn_check_buttonless_off_subtask_dark)),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, resources.getDrawable(R.drawable.btn_check_buttonless_off_blue_subtask_dark)),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, resources.getDrawable(R.drawable.btn_check_buttonless_off_yellow_subtask_dark)),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, resources.getDrawable(R.drawable.btn_check_buttonless_off_red_subtask_dark))};
    } else {
      int[] primaryColors = getPrimaryColorArray(context);
      Drawable checkOnDrawable = ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_on, getIconColorDone(context));
      return new Drawable[]{
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_off_subtask_white, primaryColors[0])),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_off_subtask_white, primaryColors[1])),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_off_subtask_white, primaryColors[2])),
          ViewUtils.getPressAndNormalStateListDrawable(checkOnDrawable, ViewUtils.getDrawableAndSetColorFilter(R.drawable.btn_check_buttonless_off_subtask_white, primaryColors[3]))};
    }
  }

  public static int getItemSelectableBackground(Context context) {
    TypedValue typedValue = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.itemSelectableBackground, typedValue, true);
    // Returns resourceId, the id of the resource the attribute references after resolution, so
    // callers hand it to setters that take a resource id rather than use it as a color.
    int bg = typedValue.resourceId;
    return bg;
  }


  public static int getCurrentThemeType() {
    // Public access to the private lookup; it returns the same number that keys the static table.
    return getThemeType();
  }

  public static int[] getProjectColors() {
    // Index 0 is transparent and indices 1–19 are project_color_1 through project_color_19, so a
    // project's color index maps straight to an entry. The colors come from application resources
    // and are the same for every theme.
    int[] projectColors = new int[20];
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    projectColors[0] = resources.getColor(R.color.transparent);
    projectColors[1] = resources.getColor(R.color.project_color_1);
    projectColors[2] = resources.getColor(R.color.project_color_2);
    projectColors[3] = resources.getColor(R.color.project_color_3);
    projectColors[4] = resources.getColor(R.color.project_color_4);
    projectColors[5] = resources.getColor(R.color.project_color_5);
    projectColors[6] = resources.getColor(R.color.project_color_6);
    projectColors[7] = resources.getColor(R.color.project_color_7);
    projectColors[8] = resources.getColor(R.color.project_color_8);
    projectColors[9] = resources.getColor(R.color.project_color_9);
    projectColors[10] = resources.getColor(R.color.project_color_10);
    projectColors[11] = resources.getColor(R.color.project_color_11);
    projectColors[12] = resources.getColor(R.color.project_color_12);
    projectColors[13] = resources.getColor(R.color.project_color_13);
    projectColors[14] = resources.getColor(R.color.project_color_14);
    projectColors[15] = resources.getColor(R.color.project_color_15);
    projectColors[16] = resources.getColor(R.color.project_color_16);
    projectColors[17] = resources.getColor(R.color.project_color_17);
    projectColors[18] = resources.getColor(R.color.project_color_18);
    projectColors[19] = resources.getColor(R.color.project_color_19);
    return projectColors;
  }

  public static int[] getProjectColorsAlpha() {
    int[] projectColorsAlpha = new int[20];
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    // Slot 0 holds black_alpha_6_light where getProjectColors holds transparent. Slots 1–19 are
    // the _alpha variants at the same indices.
    projectColorsAlpha[0] = resources.getColor(R.color.black_alpha_6_light);
    projectColorsAlpha[1] = resources.getColor(R.color.project_color_1_alpha);
    projectColorsAlpha[2] = resources.getColor(R.color.project_color_2_alpha);
    projectColorsAlpha[3] = resources.getColor(R.color.project_color_3_alpha);
    projectColorsAlpha[4] = resources.getColor(R.color.project_color_4_alpha);
    projectColorsAlpha[5] = resources.getColor(R.color.project_color_5_alpha);
    projectColorsAlpha[6] = resources.getColor(R.color.project_color_6_alpha);
    projectColorsAlpha[7] = resources.getColor(R.color.project_color_7_alpha);
    projectColorsAlpha[8] = resources.getColor(R.color.project_color_8_alpha);
    projectColorsAlpha[9] = resources.getColor(R.color.project_color_9_alpha);
    projectColorsAlpha[10] = resources.getColor(R.color.project_color_10_alpha);
    projectColorsAlpha[11] = resources.getColor(R.color.project_color_11_alpha);
    projectColorsAlpha[12] = resources.getColor(R.color.project_color_12_alpha);
    projectColorsAlpha[13] = resources.getColor(R.color.project_color_13_alpha);
    projectColorsAlpha[14] = resources.getColor(R.color.project_color_14_alpha);
    projectColorsAlpha[15] = resources.getColor(R.color.project_color_15_alpha);
    projectColorsAlpha[16] = resources.getColor(R.color.project_color_16_alpha);
    projectColorsAlpha[17] = resources.getColor(R.color.project_color_17_alpha);
    projectColorsAlpha[18] = resources.getColor(R.color.project_color_18_alpha);
    projectColorsAlpha[19] = resources.getColor(R.color.project_color_19_alpha);
    return projectColorsAlpha;
  }

  public static int[] getProjectColorResIds() {
    // Uses the same 20 indices as getProjectColors, with the transparent drawable in slot 0.
    return new int[]{R.drawable.project_color_transparent,
        R.drawable.project_color_1,
        R.drawable.project_color_2,
        R.drawable.project_color_3,
        R.drawable.project_color_4,
        R.drawable.project_color_5,
        R.drawable.project_color_6,
        R.drawable.project_color_7,
        R.drawable.project_color_8,
        R.drawable.project_color_9,
        R.drawable.project_color_10,
        R.drawable.project_color_11,
        R.drawable.project_color_12,
        R.drawable.project_color_13,
        R.drawable.project_color_14,
        R.drawable.project_color_15,
        R.drawable.project_color_16,
        R.drawable.project_color_17,
        R.drawable.project_color_18,
        R.drawable.project_color_19
    };
  }

  public static int getPrimaryInverseTextColor(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    // Resolves the platform attribute textColorPrimaryInverse from context's theme.
    context.getTheme().resolveAttribute(android.R.attr.textColorPrimaryInverse, tv, true);
    return tv.data;
  }

  public static int getDatePickPressedTextColor(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.datePickPressedTextColor, tv, true);
    return tv.data;
  }

  public static int getItemSelectedColor(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.item_selected_color, tv, true);
    return tv.data;
  }

  public static int getActionBarItemBackground(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.actionBarItemBackground, tv, true);
    // Returns the referenced resource id rather than a color, like getItemSelectableBackground.
    return tv.resourceId;
  }

  public static int getSpecialThemeColor(Context context, String priority) {
    // Maps a priority string to a color from getPriorityColors: "5" gives red, "3" yellow, "1"
    // blue and "0" the icon secondary color. Any other string, null included, also falls through
    // to the secondary color, since TextUtils.equals accepts null. For example, priority "3"
    // returns priorityColors[1], which is primary_yellow.
    int[] priorityColors = getPriorityColors(context);
    if (TextUtils.equals(priority, "5")) {
      return priorityColors[0];
    } else if (TextUtils.equals(priority, "3")) {
      return priorityColors[1];
    } else if (TextUtils.equals(priority, "1")) {
      return priorityColors[2];
    } else if (TextUtils.equals(priority, "0")) {
      return priorityColors[3];
    }
    return priorityColors[3];
  }

  public static int[] getPriorityColors(Context context) {
    // Slots 0–2 are fixed colors from context's resources. Slot 3 follows the theme through the
    // iconColorSecondary attribute.
    Resources resources = context.getResources();
    int redColor = resources.getColor(R.color.primary_red);
    int yellowColor = resources.getColor(R.color.primary_yellow);
    int blueColor = resources.getColor(R.color.light_blue);
    int secondaryColor = getIconColorSecondary(context);
    return new int[]{redColor, yellowColor, blueColor, secondaryColor};
  }

  public static int[] getPriorityIcons() {
    // Returns string resource ids, not drawables, at the same indices as getPriorityColors, so a
    // priority's icon and color share one index.
    int[] icons = new int[4];
    icons[0] = R.string.ic_svg_priority_high;
    icons[1] = R.string.ic_svg_priority_medium;
    icons[2] = R.string.ic_svg_priority_low;
    icons[3] = R.string.ic_svg_priority_high;
    return icons;
  }

  /*
   no alpha color
  */

  public static int getBlackNoAlpha6Color() {
    // Reads through application resources, so no activity theme is involved.
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    if (isDarkTheme()) {
      return resources.getColor(R.color.black_no_alpha_6_light);
    } else {
      return resources.getColor(R.color.black_no_alpha_6_light);
    }
  }

  /**
   * icons
   */
  public static int getPopoverArrowIcon() {
    // Types 1 and 24 get the dark arrow and every other type the light one. The same dark/light
    // split recurs in the drawable getters below.
    int themeType = getThemeType();
    switch (themeType) {
      case 24:
      case 1:
        return R.drawable.icon_popover_arrow_up_dark;
      default:
        return R.drawable.icon_popover_arrow_up_light;
    }
  }

    /*
      Text color
     */

  public static int getTextColorSecondary(@NonNull Context context) {
    // The result follows context's theme, so a context carrying another theme than the current
    // type gives that theme's color.
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, tv, true);
    return tv.data;
  }

  public static int getTextColorPrimary(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, tv, true);
    return tv.data;
  }

  public static int getPopupTextColorPrimary(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    // The popup attributes are resolved from context like the other getters, so context must carry
    // a theme that defines them.
    context.getTheme().resolveAttribute(R.attr.task_popup_text_color_primary_2, tv, true);
    return tv.data;
  }

  public static int getPopupColorHighlight(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.task_popup_color_highlight, tv, true);
    return tv.data;
  }

  public static int getPopupColorPrimaryTint(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.task_popup_color_primary_tint, tv, true);
    return tv.data;
  }

  public static int getTextColorPrimaryTint(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    // Also used as the checked tint in the dark checkbox arrays and in getCheckboxOnBitmapTinted.
    context.getTheme().resolveAttribute(R.attr.textColorPrimaryTint, tv, true);
    return tv.data;
  }

  public static int getCurrentMonthMarkColor(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.current_month_mark_color, tv, true);
    return tv.data;
  }

  public static int getProgressRailwayColor(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.progress_railway_color, tv, true);
    return tv.data;
  }

  public static int getTextColorDoneTint(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    // getCheckedColor and getCompletedTitleColor both delegate here.
    context.getTheme().resolveAttribute(R.attr.textColorDoneTint, tv, true);
    return tv.data;
  }

  public static int getTextColorTertiary(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    // getTintForFlag uses this for false and getTabUnselectedTextColor delegates here.
    context.getTheme().resolveAttribute(android.R.attr.textColorTertiary, tv, true);
    return tv.data;
  }

  /**
   * divider color
   */
  public static int getDividerColor(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.divider_color, tv, true);
    // Resolves a custom attribute, so the theme on context must define divider_color.
    return tv.data;
  }

  public static int getThreeDayDesaltBg(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.three_day_desalt_bg, tv, true);
    return tv.data;
  }

  /*
   no alpha color
  */
  public static int getBlackNoAlpha18Color(Context context) {
    // Dark types reuse the iconColorSecondary attribute; light types read the fixed
    // black_no_alpha_18 color from context's resources.
    if (isDarkTheme()) {
      return getIconColorSecondary(context);
    } else {
      return context.getResources().getColor(R.color.black_no_alpha_18);
    }
  }

  private static int getAlpha8Color(Context context) {
    // The small-icon methods below use this when asked for the lighter tint. Dark types take
    // textColorPrimaryTint and light types the fixed black_no_alpha_8.
    if (isDarkTheme()) {
      return getTextColorPrimaryTint(context);
    } else {
      return context.getResources().getColor(R.color.black_no_alpha_8);
    }
  }

  public static Bitmap getReminderSmallIcon(Context context) {
    // Decodes and tints a new bitmap on every call, so repeated calls repeat the decode.
    return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(
        context.getResources(), R.drawable.reminder_small_icon), getBlackNoAlpha18Color(context));
  }

  public static Bitmap getRepeatSmallIcon(Context context) {
    return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(
        context.getResources(), R.drawable.repeat_small_icon), getBlackNoAlpha18Color(context));
  }

  public static Bitmap getLocationSmallIcon(Context context, boolean useAlpha8Color) {
    // useAlpha8Color picks the tint: true gives getAlpha8Color and false gives
    // getBlackNoAlpha18Color. For a light type that is black_no_alpha_8 versus black_no_alpha_18.
    return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(
        context.getResources(), R.drawable.ic_location_small_icon),
        useAlpha8Color ? getAlpha8Color(context) : getBlackNoAlpha18Color(context));
  }

  public static Bitmap getNoteSmallIcon(Context context, boolean useAlpha8Color) {
    // Applies the same flag rule as getLocationSmallIcon, to the note icon.
    return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(
        context.getResources(), R.drawable.note_small_icon),
        useAlpha8Color ? getAlpha8Color(context) : getBlackNoAlpha18Color(context));
  }

  public static Bitmap getPomoSmallIcon(Context context, boolean useAlpha8Color) {
    // Applies the same flag rule as getLocationSmallIcon, to the pomo icon.
    return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(
        context.getResources(), R.drawable.ic_small_task_detail_pomo),
        useAlpha8Color ? getAlpha8Color(context) : getBlackNoAlpha18Color(context));
  }


  public static Bitmap getAttachmentSmallIcon(Context context, boolean useAlpha8Color) {
    // Applies the same flag rule as getLocationSmallIcon, to the attachment icon.
    return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(
        context.getResources(), R.drawable.ic_small_attachment),
        useAlpha8Color ? getAlpha8Color(context) : getBlackNoAlpha18Color(context));
  }

  public static Bitmap getCommentSmallIcon(Context context, boolean useAlpha8Color) {
    // Applies the same flag rule as getLocationSmallIcon, to the comment icon.
    return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(
        context.getResources(), R.drawable.ic_small_comment),
        useAlpha8Color ? getAlpha8Color(context) : getBlackNoAlpha18Color(context));
  }

  public static Bitmap getCheckboxOffBitmap(Context context) {
    Resources resources = context.getResources();
    // Single-bitmap form of slot 0 in getCheckboxOffBitmaps: dark types decode the plain dark
    // bitmap, and others tint the white drawable with iconColorSecondary.
    int theme = getThemeType();
    switch (theme) {
      case 1:
      case 24:
        return BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_dark);
      default: {
        int[] primaryColors = getPrimaryColorArray(context);
        return ViewUtils.changeBitmapColor(R.drawable.btn_check_buttonless_off_white, primaryColors[0]);
      }
    }
  }

  public static Bitmap getCheckboxOnBitmap(Context context) {
    // getTintForFlag(context, true) resolves textColorPrimaryTint, so the tint matches
    // getCheckboxOnBitmapTinted.
    return ViewUtils.changeBitmapColor(R.drawable.btn_check_buttonless_on,
        getTintForFlag(context, true));
  }

  public static Bitmap[] getRepeatIcons(Context context) {
    Resources resources = context.getResources();
    // Follows the dark/light split and slot order of getAgendaTaskIcons, with the repeat icons.
    int theme = getThemeType();
    switch (theme) {
      case 1:
      case 24:
        return new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.scheduled_repeat_task_icon_dark),
            BitmapFactory.decodeResource(resources, R.drawable.scheduled_repeat_task_icon_blue_dark),
            BitmapFactory.decodeResource(resources, R.drawable.scheduled_repeat_task_icon_yellow_dark),
            BitmapFactory.decodeResource(resources, R.drawable.scheduled_repeat_task_icon_red_dark)};
      default: {
        int[] primaryColors = getPrimaryColorArray(context);
        int repeatIcon = R.drawable.repeat_icon;
        return new Bitmap[]{ViewUtils.changeBitmapColor(repeatIcon, primaryColors[0]),
            ViewUtils.changeBitmapColor(repeatIcon, primaryColors[1]),
            ViewUtils.changeBitmapColor(repeatIcon, primaryColors[2]),
            ViewUtils.changeBitmapColor(repeatIcon, primaryColors[3])};
      }
    }
  }

  public static Drawable[] getAgendaDrawables(Context context) {
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    int theme = getThemeType();
    switch (theme) {
      case 1:
      case 24: {
        // All four state lists share darkIcon as their first drawable and differ only in the
        // second, colored one.
        Drawable darkIcon = resources.getDrawable(R.drawable.agenda_task_icon_dark);
        return new Drawable[]{
            ViewUtils.getPressAndNormalStateListDrawable(darkIcon, resources.getDrawable(R.drawable.agenda_task_icon_dark)),
            ViewUtils.getPressAndNormalStateListDrawable(darkIcon, resources.getDrawable(R.drawable.agenda_task_icon_blue_dark)),
            ViewUtils.getPressAndNormalStateListDrawable(darkIcon, resources.getDrawable(R.drawable.agenda_task_icon_yellow_dark)),
            ViewUtils.getPressAndNormalStateListDrawable(darkIcon, resources.getDrawable(R.drawable.agenda_task_icon_red_dark))};
      }
      default: {
        // Light types build each state list from resource ids and colors: the agenda icon tinted
        // with iconColorTertiary paired with the same icon tinted with the slot color.
        int[] primaryColors = getPrimaryColorArray(context);
        int tertiary_color = getIconColorTertiary(context);
        int agendaIcon = R.drawable.list_icon_agenda;
        return new Drawable[]{
            ViewUtils.getPressAndNormalStateListDrawable(agendaIcon, tertiary_color, agendaIcon, primaryColors[0]),
            ViewUtils.getPressAndNormalStateListDrawable(agendaIcon, tertiary_color, agendaIcon, primaryColors[1]),
            ViewUtils.getPressAndNormalStateListDrawable(agendaIcon, tertiary_color, agendaIcon, primaryColors[2]),
            ViewUtils.getPressAndNormalStateListDrawable(agendaIcon, tertiary_color, agendaIcon, primaryColors[3])};
      }
    }
  }

  public static Drawable[] getRepeatDrawables(Context context) {
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    int theme = getThemeType();
    switch (theme) {
      case 1:
      case 24: {
        Drawable darkIcon = resources.getDrawable(R.drawable.scheduled_repeat_task_icon_dark);
        return new Drawable[]{
            ViewUtils.getPressAndNormalStateListDrawable(darkIcon, resources.getDrawable(R.drawable.scheduled_repeat_task_icon_dark)),
            ViewUtils.getPressAndNormalStateListDrawable(darkIcon, resources.getDrawable(R.drawable.scheduled_repeat_task_icon_blue_dark)),
            ViewUtils.getPressAndNormalStateListDrawable(darkIcon, resources.getDrawable(R.drawable.scheduled_repeat_task_icon_yellow_dark)),
            ViewUtils.getPressAndNormalStateListDrawable(darkIcon, resources.getDrawable(R.drawable.scheduled_repeat_task_icon_red_dark))};
      }
      default: {
        int[] primaryColors = getPrimaryColorArray(context);
        // tertiary_color holds iconColorDone here, where getAgendaDrawables uses
        // iconColorTertiary.
        int tertiary_color = getIconColorDone(context);
        int repeatIcon = R.drawable.repeat_icon;
        return new Drawable[]{
            ViewUtils.getPressAndNormalStateListDrawable(repeatIcon, tertiary_color, repeatIcon, primaryColors[0]),
            ViewUtils.getPressAndNormalStateListDrawable(repeatIcon, tertiary_color, repeatIcon, primaryColors[1]),
            ViewUtils.getPressAndNormalStateListDrawable(repeatIcon, tertiary_color, repeatIcon, primaryColors[2]),
            ViewUtils.getPressAndNormalStateListDrawable(repeatIcon, tertiary_color, repeatIcon, primaryColors[3])};
      }
    }
  }

  public static Bitmap[] getCheckboxOffBitmaps(Context context) {
    Resources resources = context.getResources();
    // Each call decodes or tints four new bitmaps, in the slot order of getPrimaryColorArray.
    int theme = getThemeType();
    switch (theme) {
      case 1:
      case 24:
        return new Bitmap[]{
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_dark),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_blue_dark),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_yellow_dark),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_red_dark)};
      default: {
        int[] primaryColors = getPrimaryColorArray(context);
        int btn_check_buttonless_off_white = R.drawable.btn_check_buttonless_off_white;
        return new Bitmap[]{
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_white, primaryColors[0]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_white, primaryColors[1]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_white, primaryColors[2]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_white, primaryColors[3])};
      }
    }
  }

  public static int getTextColorHint(Context context) {
    TypedValue typedValue = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.textColorHint, typedValue, true);
    // Resolves the platform textColorHint attribute from context's theme.
    int textColorHint = typedValue.data;
    return textColorHint;
  }

  private static int[] getPrimaryColorArray(Context context) {
    // This four-slot palette sits behind every tinted array. Slot 0 is the theme's
    // iconColorSecondary resolved from context, and slots 1–3 are the fixed colorPrimary_light,
    // primary_yellow and primary_red from application resources. Its order sets the slot order
    // that the light branches of all the array methods share.
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    return new int[]{
        getIconColorSecondary(context),
        resources.getColor(R.color.colorPrimary_light),
        resources.getColor(R.color.primary_yellow), resources.getColor(R.color.primary_red)
    };
  }

  public static Bitmap[] getTomatoBitmaps(Context c) {
    // Has no dark branch: every type tints the white tomato drawable with the four palette colors.
    int[] primaryColorArray = getPrimaryColorArray(c);
    int tomato_white = R.drawable.tomato_white;
    return new Bitmap[]{ViewUtils.changeBitmapColor(tomato_white, primaryColorArray[0]),
        ViewUtils.changeBitmapColor(tomato_white, primaryColorArray[1]),
        ViewUtils.changeBitmapColor(tomato_white, primaryColorArray[2]),
        ViewUtils.changeBitmapColor(tomato_white, primaryColorArray[3])};
  }

  public static Bitmap[] getSubtaskCheckboxBitmaps(Context context) {
    // Types 1 and 24 decode the four subtask dark bitmaps, and the rest tint the white subtask
    // drawable per palette slot.
    int theme = getThemeType();
    switch (theme) {
      case 1:
      case 24: {
        Resources resources = context.getResources();
        return new Bitmap[]{
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_subtask_dark),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_blue_subtask_dark),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_yellow_subtask_dark),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_red_subtask_dark)};
      }
      default: {
        int[] primaryColors = getPrimaryColorArray(context);
        int btn_check_buttonless_off_subtask_white = R.drawable.btn_check_buttonless_off_subtask_white;
        return new Bitmap[]{
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_subtask_white, primaryColors[0]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_subtask_white, primaryColors[1]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_subtask_white, primaryColors[2]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_subtask_white, primaryColors[3])};
      }
    }
  }

  public static Bitmap[] getSubtaskItemCheckboxBitmaps(Context context) {
    // Follows the same split as getSubtaskCheckboxBitmaps, for the subtask item variants.
    int theme = getThemeType();
    switch (theme) {
      case 1:
      case 24: {
        Resources resources = context.getResources();
        return new Bitmap[]{
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_subtask_item_dark),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_subtask_item_dark_blue),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_subtask_item_dark_yellow),
            BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_subtask_item_dark_red)};
      }
      default: {
        int[] primaryColors = getPrimaryColorArray(context);
        int btn_check_buttonless_off_subtask_item_white = R.drawable.btn_check_buttonless_off_subtask_item_white;
        return new Bitmap[]{
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_subtask_item_white, primaryColors[0]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_subtask_item_white, primaryColors[1]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_subtask_item_white, primaryColors[2]),
            ViewUtils.changeBitmapColor(btn_check_buttonless_off_subtask_item_white, primaryColors[3])};
      }
    }
  }

  public static Bitmap getCheckboxOnBitmapForType(int themeType) {
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    // Picks fixed _dark or _light color resources by themeType instead of resolving an attribute,
    // so it needs only the application context and can serve a type other than the current one.
    // Types 1 and 24 take textColorPrimaryTint_dark and every other type _light.
    Bitmap checkOnBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_on);
    switch (themeType) {
      case 1:
      case 24:
        return ViewUtils.changeBitmapColor(checkOnBitmap, resources.getColor(R.color.textColorPrimaryTint_dark));
      default:
        return ViewUtils.changeBitmapColor(checkOnBitmap, resources.getColor(R.color.textColorPrimaryTint_light));
    }
  }

  public static Bitmap getCheckboxOnBitmapTinted(Context context) {
    // Decodes through application resources but takes its tint from context's textColorPrimaryTint
    // attribute.
    return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(SelsaTixApplicationBase.
            getInstance().getResources(), R.drawable.btn_check_buttonless_on),
        getTextColorPrimaryTint(context));
  }

  public static Bitmap getCheckboxOffBitmapTinted(Context context) {
    // Light types tint with iconColorSecondary, the same color as slot 0 of getPrimaryColorArray.
    int theme = getThemeType();
    Resources resources = context.getResources();
    switch (theme) {
      case 1:
      case 24:
        return BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_dark);
      default:
        return ViewUtils.changeBitmapColor(BitmapFactory.decodeResource(resources, R.drawable.btn_check_buttonless_off_white),
            getIconColorSecondary(context));
    }
  }

  public static int getDragTaskBg() {
    // Types 1 and 24 get the black drag background and the rest the light one.
    int themeType = getThemeType();
    switch (themeType) {
      case 24:
      case 1:
        return R.drawable.drag_task_bg_black;
      default:
        return R.drawable.drag_task_bg_light;
    }
  }

  public static int getRepeatTabIndicator() {
    // Types 1 and 24 get the dark tab indicator and the rest the default one.
    int themeType = getThemeType();
    switch (themeType) {
      case 24:
      case 1:
        return R.drawable.advanced_repeat_tab_indicator_dark;
      default:
        return R.drawable.advanced_repeat_tab_indicator;
    }
  }

  public static int getRepeatTabIndicatorAlt() {
    // Applies the same type split and resources as getRepeatTabIndicator.
    int themeType = getThemeType();
    switch (themeType) {
      case 24:
      case 1:
        return R.drawable.advanced_repeat_tab_indicator_dark;
      default:
        return R.drawable.advanced_repeat_tab_indicator;
    }
  }

  public static int getGapColor(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.gap_color, tv, true);
    // Resolves a custom attribute from context's theme, like the text color getters.
    return tv.data;
  }

  public static int getEditTextUnderlineColor(@NonNull Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.editTextUnderlineColor, tv, true);
    return tv.data;
  }

  /**
   * Highlight System
   */
  public static int getHighlightAlpha153(Context context) {
    int colorHighlight = getColorHighlight(context);
    // Alpha 153 of 255 is 60% opacity, and the highlight's RGB is kept. For example, 0xFF112233
    // becomes 0x99112233.
    return Color.argb(153, Color.red(colorHighlight), Color.green(colorHighlight), Color.blue(colorHighlight));
  }

  public static int getColorPrimary(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
    return tv.data;
  }

  public static int getColorPrimaryRes(Context context) {
    // Type 7 returns the fixed colorPrimary_light resource id without resolving anything. Every
    // other type returns the resource that colorPrimary references in context's theme.
    if (getThemeType() == 7) {
      return R.color.colorPrimary_light;
    } else {
      TypedValue tv = new TypedValue();
      context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
      return tv.resourceId;
    }
  }

  public static int getColorAccent(Context context) {
    // Type 1 returns the fixed colorPrimary_dark color, while type 24 resolves colorAccent like
    // every other type.
    if (getThemeType() == 1) {
      return context.getResources().getColor(R.color.colorPrimary_dark);
    } else {
      TypedValue tv = new TypedValue();
      context.getTheme().resolveAttribute(R.attr.colorAccent, tv, true);
      return tv.data;
    }
  }

  public static int getHighlightAlpha102(Context context) {
    int colorHighlight = getColorHighlight(context);
    // Alpha 102 of 255 is 40% (0x66). For example, 0xFF112233 becomes 0x66112233.
    return Color.argb(102, Color.red(colorHighlight), Color.green(colorHighlight), Color.blue(colorHighlight));
  }

  public static int getPrimaryRedAlpha102() {
    int primary_red = R.color.primary_red;
    int colorRed = ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), primary_red);
    // Built from the fixed primary_red resource through the application context, so it is the same
    // for every theme.
    return Color.argb(102, Color.red(colorRed), Color.green(colorRed), Color.blue(colorRed));
  }

  public static int getColorHighlight(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorHighlight, tv, true);
    return tv.data;
  }

  public static int getHighlightAlpha229(Context context) {
    int colorHighlight = getColorHighlight(context);
    // Alpha 229 of 255 is about 90% (0xE5).
    return Color.argb(229, Color.red(colorHighlight), Color.green(colorHighlight), Color.blue(colorHighlight));
  }

  public static int getHighlightAlpha25(Context context) {
    int colorHighlight = getColorHighlight(context);
    // Alpha 25 of 255 is about 10% (0x19).
    return Color.argb(25, Color.red(colorHighlight), Color.green(colorHighlight), Color.blue(colorHighlight));
  }

  public static int getAlphaPinkOrHighlight(Context context) {
    int themeType = getThemeType();
    // Types 2, 9, 15, 25 and 33 return the fixed black_alpha_90_pink color, and all others the
    // theme's colorHighlight attribute.
    switch (themeType) {
      case 2:
      case 9:
      case 15:
      case 25:
      case 33:
        return context.getResources().getColor(R.color.black_alpha_90_pink);
      default:
        return getColorHighlight(context);
    }
  }

  public static int getThemeColorAccent(Context context) {
    TypedValue tv = new TypedValue();
    // Unlike getColorAccent, this never special-cases type 1; it always reads colorAccent from
    // context's theme.
    context.getTheme().resolveAttribute(R.attr.colorAccent, tv, true);
    return tv.data;
  }

  public static int getColorPrimaryOrAccent(Context context) {
    // Dark types 1 and 24 take colorPrimary and all others colorAccent.
    if (isDarkTheme()) {
      return getColorPrimary(context);
    } else {
      return getThemeColorAccent(context);
    }
  }

  public static int getIconColorInverse(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.iconColorInverse, tv, true);
    return tv.data;
  }

  public static int getIconColorPrimary(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.iconColorPrimary, tv, true);
    return tv.data;
  }

  public static int getIconColorPrimaryInverse(Context context) {
    TypedValue tv = new TypedValue();
    // Dark types use this color for the back and menu icons below.
    context.getTheme().resolveAttribute(R.attr.iconColorPrimaryInverse, tv, true);
    return tv.data;
  }

  /**
   * The background of the pane that slides over the list: with a shadow edge on a tablet, plain on
   * a phone.
   */
  public static int getPaneBackgroundRes(boolean isTablet) {
    return isTablet ? R.drawable.over_pane_background_tablet : R.drawable.over_pane_background;
  }

  public static int getWindowBackground(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.windowBackground, tv, true);
    // tv.data is usable as a color only when the theme's windowBackground resolves to a color
    // value.
    return tv.data;
  }

  public static int getIconColorSecondary(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.iconColorSecondary, tv, true);
    // Slot 0 of getPrimaryColorArray and the dark branch of getBlackNoAlpha18Color both come from
    // here.
    return tv.data;
  }

  public static int getIconColorDisable(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.iconColorDisable, tv, true);
    return tv.data;
  }

  public static int getIconColorTertiary(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.iconColorTertiary, tv, true);
    // getAgendaDrawables uses this as the tint of the paired icon in its light branch.
    return tv.data;
  }

  public static int getIconColorDone(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.iconColorDone, tv, true);
    // The light checkbox arrays use this to tint the checked drawable.
    return tv.data;
  }

  public static int getSharePictureTransparency() {
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    int themeType = getThemeType();
    // Returns integer resources, not colors: types 1 and 24 read share_picture_transparency_dark
    // and others _light.
    switch (themeType) {
      case 1:
      case 24:
        return resources.getInteger(R.integer.share_picture_transparency_dark);
      default:
        return resources.getInteger(R.integer.share_picture_transparency_light);
    }
  }

  //fold
  public static int getProjectFoldIcon(boolean expand) {
    // Returns string resource ids; expand true gives the fold glyph and false the unfold glyph.
    if (expand) {
      return R.string.ic_svg_project_fold;
    } else {
      return R.string.ic_svg_project_unfold;
    }
  }

  public static int getActivityBackgroundColor(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.activity_background, tv, true);
    // getBackgroundPair and getSecondaryBackgroundColor both build on this attribute.
    return tv.data;
  }

  public static int getDialogBgColor(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.dialog_bg_color, tv, true);
    return tv.data;
  }

  public static int getMonthViewBackground(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.month_view_background, tv, true);
    return tv.data;
  }

  public static int getRestDayRes() {
    return R.drawable.rest_day;
  }

  public static int getWorkDayRes() {
    return R.drawable.work_day;
  }

  public static int getColorPrimaryAlpha100(Context context) {
    int colorPrimary = getColorPrimary(context);
    // Alpha 100 of 255 is about 39% (0x64), applied to the theme's colorPrimary.
    return Color.argb(100, Color.red(colorPrimary), Color.green(colorPrimary), Color.blue(colorPrimary));
  }

  public static int getPrimaryBlue36OrRed() {
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    int themeType = getThemeType();
    // Dark types 1 and 24 return primary_red and the rest primary_blue_36, both from application
    // resources.
    switch (themeType) {
      case 1:
      case 24:
        return resources.getColor(R.color.primary_red);
      default:
        return resources.getColor(R.color.primary_blue_36);
    }
  }

  public static int getColorPrimaryDarkRes(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, tv, true);
    // Returns the id the attribute references; getDayPageStatusBarColor reads the same attribute's
    // color value instead.
    return tv.resourceId;
  }

  public static int getColorPrimaryDarkInverseRes(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorPrimaryDarkInverse, tv, true);
    return tv.resourceId;
  }


  public static int getItemForeground(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.itemForeground, tv, true);
    // getHeaderBgResource delegates here.
    return tv.resourceId;
  }

  public static int getDrawerItemForeground(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.drawer_itemForeground, tv, true);
    // Returns the referenced resource id, like getItemForeground.
    return tv.resourceId;
  }

  public static int getGridItemForeground(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.gridItemForeground, tv, true);
    // Returns the referenced resource id, like getItemForeground.
    return tv.resourceId;
  }

  public static Drawable getNavigationBackIcon(Context context) {
    // Each call loads the back arrow and sets an SRC_ATOP color filter, which recolors its opaque
    // pixels and keeps the shape.
    Drawable navigationIcon = context.getResources().getDrawable(R.drawable.ic_back);
    if (navigationIcon != null) {
      // Type 7 is tested first and takes iconColorPrimary. Dark types 1 and 24 take
      // iconColorPrimaryInverse, and every other type iconColorPrimary.
      if (getThemeType() == 7) {
        navigationIcon.setColorFilter(getIconColorPrimary(context), PorterDuff.Mode.SRC_ATOP);
      } else if (isDarkTheme()) {
        navigationIcon.setColorFilter(getIconColorPrimaryInverse(context), PorterDuff.Mode.SRC_ATOP);
      } else {
        navigationIcon.setColorFilter(getIconColorPrimary(context), PorterDuff.Mode.SRC_ATOP);
      }
    }
    return navigationIcon;
  }

  public static Drawable getNavigationBackIconInverse(Context context) {
    Drawable navigationIcon = context.getResources().getDrawable(R.drawable.ic_back);
    if (navigationIcon != null) {
      // Always tints with iconColorPrimaryInverse, whatever the type.
      navigationIcon.setColorFilter(getIconColorPrimaryInverse(context), PorterDuff.Mode.SRC_ATOP);
    }
    return navigationIcon;
  }

  public static Drawable getNavigationOkIcon(Context context) {
    Drawable navigationIcon = context.getResources().getDrawable(R.drawable.home_ok_normal_light);
    if (navigationIcon != null) {
      // Always tints with iconColorPrimary, whatever the type.
      navigationIcon.setColorFilter(getIconColorPrimary(context), PorterDuff.Mode.SRC_ATOP);
    }
    return navigationIcon;
  }

  public static Drawable getNavigationMenuIcon(Context context) {
    Drawable menuIcon = context.getResources().getDrawable(R.drawable.ic_menu);
    if (menuIcon != null) {
      // Type 7 takes the fixed iconColorPrimary_white from resources rather than an attribute. The
      // dark and light branches match getNavigationBackIcon.
      if (isType7()) {
        menuIcon.setColorFilter(context.getResources().getColor(R.color.iconColorPrimary_white), PorterDuff.Mode.SRC_ATOP);
      } else if (isDarkTheme()) {
        menuIcon.setColorFilter(getIconColorPrimaryInverse(context), PorterDuff.Mode.SRC_ATOP);
      } else {
        menuIcon.setColorFilter(getIconColorPrimary(context), PorterDuff.Mode.SRC_ATOP);
      }
    }
    return menuIcon;
  }

  public static int getBaseBackgroundColor() {
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    int theme = getThemeType();
    // Gives three outcomes: type 1 colorPrimary_dark, type 24 colorPrimary_true_black and every
    // other type white_alpha_100, all read from application resources.
    switch (theme) {
      case 1:
        return resources.getColor(R.color.colorPrimary_dark);
      case 24:
        return resources.getColor(R.color.colorPrimary_true_black);
      default:
        return resources.getColor(R.color.white_alpha_100);
    }
  }

  public static int getSpinnerPopupBackground() {
    int themeType = getThemeType();
    switch (themeType) {
      case 24:
      case 1:
        // Types 1 and 24 get the dark popup background and the rest the light one.
        return R.drawable.spinner_popup_background_dark;
      default:
        return R.drawable.spinner_popup_background_light;
    }
  }

  public static int getOverPaneBg(boolean rtl) {
    // rtl picks the mirrored _rtl drawables. Within each direction, types 1 and 24 get the dark
    // background and the rest the light one.
    if (rtl) {
      int themeType = getThemeType();
      switch (themeType) {
        case 24:
        case 1:
          return R.drawable.over_pane_dark_bg_rtl;
        default:
          return R.drawable.over_pane_light_bg_rtl;
      }
    } else {
      int themeType = getThemeType();
      switch (themeType) {
        case 24:
        case 1:
          return R.drawable.over_pane_dark_bg;
        default:
          return R.drawable.over_pane_light_bg;
      }
    }
  }

  public static int getColorRes(int colorResId) {
    // Resolves against the application context, so the color ignores any activity theme.
    return ContextCompat.getColor(SelsaTixApplicationBase.getInstance(), colorResId);
  }

  public static Drawable getDrawableRes(int resId) {
    // Passes a null theme, so the drawable gets no theme to resolve attributes against.
    return ResourcesCompat.getDrawable(SelsaTixApplicationBase.getInstance().getResources(), resId, null);
  }

  public static int getActionBarBgColorInverse(Context context) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.actionbar_bg_color_inverse, tv, true);
    // Resolves actionbar_bg_color_inverse from context's theme.
    return tv.data;
  }

  public static int getSecondaryBackgroundColor(Context context) {
    // Only type 24 gets the fixed foregroundSecondary_color_true_black. Every other type, dark
    // type 1 included, falls back to the activity_background attribute.
    if (isTrueBlackType()) {
      return context.getResources().getColor(R.color.foregroundSecondary_color_true_black);
    } else {
      return getActivityBackgroundColor(context);
    }
  }

  public static boolean isBlueTheme() {
    // Type 0 is the default light theme, whose primary color is the blue colorPrimary_light.
    return getThemeType() == 0;
  }

  /** True when the theme chosen is the one named yellow. */
  public static boolean isYellowTheme() {
    // Compares the theme's string id, not its type number; the literal is the receiver, so a null
    // id gives false.
    return "yellow".equals(ThemeManager.getInstance().getTheme().id);
  }

  /**
   * True for the picture themes, which all extend ColorTheme and bring their own colors.
   */
  public static boolean isCustomColorTheme() {
    // instanceof is false for a null lookup, so an unregistered type returns false here instead of
    // throwing as the style getters do.
    return themeStyles.get(getThemeType()) instanceof ColorTheme;
  }

  /**
   * Default color of a tag that has none of its own.
   */
  public static int getDefaultColor(Context context) {
    // Goes through getColorAccent, so type 1 gets colorPrimary_dark.
    return getColorAccent(context);
  }

  /*
   List rows
  */

  public static int getTextColor(Context context) {
    // Returns iconColorSecondary, not a text color attribute.
    return getIconColorSecondary(context);
  }

  public static int getNormalTextColor(Context context) {
    return getTextColorPrimary(context);
  }

  public static int getSelectedTextColor(Context context) {
    return getColorHighlight(context);
  }

  /**
   * Resource id of the referenced drawable, as getItemForeground.
   */
  public static int getHeaderBgResource(Context context) {
    return getItemForeground(context);
  }

  /**
   * Resource id of the referenced drawable, as getActionBarItemBackground.
   */
  public static int getActionedBackgroundRes(Context context) {
    return getActionBarItemBackground(context);
  }

  public static int getCheckedColor(Context context) {
    // Checked rows and completed titles share textColorDoneTint, and unchecked rows and
    // uncompleted titles share textColorPrimary.
    return getTextColorDoneTint(context);
  }

  public static int getUncheckedColor(Context context) {
    return getTextColorPrimary(context);
  }

  public static int getCompletedTitleColor(Context context) {
    return getTextColorDoneTint(context);
  }

  public static int getUncompletedTitleColor(Context context) {
    return getTextColorPrimary(context);
  }

  /*
   Calendar and tabs
  */

  public static int getCalendarTextColor(Context context) {
    return getTextColorPrimary(context);
  }

  public static int getCalendarSelectedColor(Context context) {
    // The calendar selection, tab selection and selected text all take colorHighlight.
    return getColorHighlight(context);
  }

  public static int getTabTextColor(Context context) {
    return getTextColorSecondary(context);
  }

  public static int getTabSelectedTextColor(Context context) {
    return getColorHighlight(context);
  }

  public static int getTabUnselectedTextColor(Context context) {
    return getTextColorTertiary(context);
  }

  /**
   * Track color of a seek bar, the same for every theme.
   */
  public static int getSeekBarBackgroundColor() {
    // getBaseDividerGray reads a fixed application color.
    return getBaseDividerGray();
  }

  /*
   Statistics pages: the headers take colorPrimary and the status bar colorPrimaryDark.
  */

  public static int getHeaderColor(Context context) {
    return getColorPrimary(context);
  }

  public static int getDayPageHeaderColor(Context context) {
    return getColorPrimary(context);
  }

  public static int getDayPageResumeHeaderColor(Context context) {
    return getColorPrimary(context);
  }

  public static int getDayPageStatusBarColor(Context context) {
    // Returns tv.data, a color int, where getColorPrimaryDarkRes returns the referenced id of the
    // same attribute.
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, tv, true);
    return tv.data;
  }

  public static int getTaskPageHeaderColor(Context context) {
    return getColorPrimary(context);
  }

  public static int getTaskPageResumeHeaderColor(Context context) {
    return getColorPrimary(context);
  }

  public static int getTaskPageStatusBarColor(Context context) {
    // Resolves the same attribute in the same way as getDayPageStatusBarColor.
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, tv, true);
    return tv.data;
  }

  /**
   * Shows a single-choice list in the app's dialog under the given title, with checkedItem marked.
   * Every click goes to the listener, which decides itself whether the dialog closes.
   */
  public static void showSingleChoiceDialog(Activity activity, int titleRes, CharSequence[] items,
      int checkedItem, final DialogInterface.OnClickListener listener) {
    GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(titleRes);
    // The anonymous listener adapts GTasksDialog's ItemClickListener to the standard
    // DialogInterface.OnClickListener. Dialog implements DialogInterface, so the clicked dialog
    // and index pass straight through.
    dialog.setSingleChoiceItems(items, checkedItem, new GTasksDialog.ItemClickListener() {
      @Override
      public void onClick(Dialog dialog, int which) {
        listener.onClick(dialog, which);
      }
    });
    dialog.show();
  }

  /**
   * A list widget's theme by its stored type: 0 is dark, 8 true black and any other type light,
   * as the widget draws them; clicks are reported under "dark", "black" or "white".
   */
  public static WidgetTheme getTheme(int widgetThemeType) {
    // These stored widget values use their own numbering, apart from the app theme types above: 0
    // is dark here, while app type 0 is not dark by isDarkTheme().
    if (widgetThemeType == 0) {
      return new WidgetTheme("dark");
    }
    if (widgetThemeType == 8) {
      return new WidgetTheme("black");
    }
    return new WidgetTheme("white");
  }

  /** The colour the statistics charts draw their lines in. */
  public static int getChartTheme(Context context) {
    return getColorAccent(context);
  }

  /** A list widget's theme type as its intents carry it: the stored type itself. */
  public static int getThemeType(int widgetThemeType) {
    // Unlike getThemeType() with no argument, this overload never consults ThemeManager.
    return widgetThemeType;
  }

  /** The widget title's colour for its theme: light text on the dark and black themes. */
  public static void applyTheme(RemoteViews views, int widgetThemeType) {
    // Uses the same dark set as getTheme: 0 and 8 give white title text and any other value black.
    boolean dark = widgetThemeType == 0 || widgetThemeType == 8;
    views.setTextColor(R.id.widget_title_text, dark ? Color.WHITE : Color.BLACK);
  }

  public static void applyTheme(RemoteViews views, WidgetConfig config) {
    // Reads widgetTheme from config, so config must be non-null.
    applyTheme(views, config.widgetTheme);
  }

  /**
   * A widget row's date state: 1 for an open item whose due (else start) date has passed (an
   * all-day item from the next day on), else 0.
   */
  public static int getDateState(int widgetThemeType, java.util.Date startDate, java.util.Date dueDate,
      boolean completed, boolean allDay) {
    // The due date is used when present, and the start date only when there is no due date.
    java.util.Date date = dueDate != null ? dueDate : startDate;
    // Completed items and items with neither date are never overdue.
    if (completed || date == null) {
      return 0;
    }
    long now = System.currentTimeMillis();
    // All-day items are compared against today's midnight, so a date falling today is not yet
    // past. For example, an all-day item dated today at 00:00 equals midnight and gives 0, and one
    // dated yesterday gives 1. A timed item due at 10:00, checked at 11:00, gives 1.
    if (allDay) {
      // Calendar.getInstance uses the default time zone, so midnight here is local midnight.
      java.util.Calendar today = java.util.Calendar.getInstance();
      today.set(java.util.Calendar.HOUR_OF_DAY, 0);
      today.set(java.util.Calendar.MINUTE, 0);
      today.set(java.util.Calendar.SECOND, 0);
      today.set(java.util.Calendar.MILLISECOND, 0);
      now = today.getTimeInMillis();
    }
    return date.getTime() < now ? 1 : 0;
  }

  /** The detailed row's date state, by the same rule as the list row's. */
  public static int getDetailDateState(int widgetThemeType, java.util.Date startDate, java.util.Date dueDate,
      boolean completed, boolean allDay) {
    // Delegates entirely, so any change to the list row's rule changes the detailed row's rule as
    // well.
    return getDateState(widgetThemeType, startDate, dueDate, completed, allDay);
  }

  /** Whether the date widget takes its start from the date kept aside for it. */
  public static boolean isStartDateNeedUpdate(int widgetId) {
    // True whenever WidgetDateStore returns a non-null date for widgetId.
    return com.selsatix.task.activity.widget.WidgetDateStore.getCachedDate(widgetId) != null;
  }
}
