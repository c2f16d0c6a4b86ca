/*
 * Static helpers for Android views and the drawables behind them. The helpers cover null-tolerant
 * setters for visibility, text, selection, errors, padding and margins; screen, window and
 * parent-chain geometry; and builders for state-list, gradient, layered and color-filtered bitmap
 * backgrounds. Most shape-background overloads work out a pressed color and corner radius, then
 * hand off to the four-argument addShapeBackgorundWithColor. Both bitmap tinting paths use the
 * same per-channel color matrix, and resources that need no view come from the application
 * singleton. No mutable state is shared between calls, so each helper is independent and
 * order-free.
 */
package com.selsatix.task.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Selection;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.resource.R;
import com.selsatix.task.view.ClipProgressDrawable;
import com.selsatix.task.view.SeekBarBackgroundDrawable;
import com.selsatix.task.view.UndoFloatingActionButton;

public class ViewUtils {
  /**
   * Log tag passed to AppLog for every exception these helpers catch and report.
   */
  private static final String tag = "ViewUtils";

  /**
   * if the view's Visibility is not the given one , it will setVisibility to the new one
   */
  public static void setVisibility(View v, int visibility) {
    // Skips setVisibility when the value already matches, so an unchanged view gets no redundant
    // call; a null view is ignored.
    if (v != null && v.getVisibility() != visibility) {
      v.setVisibility(visibility);
    }
  }

  public static void setError(EditText editText, String error) {
    if (editText == null) {
      return;
    }
    // Only NoSuchMethodError is caught and logged; any other exception from setError still reaches
    // the caller.
    try {
      editText.setError(error);
    } catch (NoSuchMethodError e) {
      AppLog.e(tag, e.getMessage(), e);
    }
  }

  public static void setError(TextInputLayout editText, String error) {
    if (editText == null) {
      return;
    }
    try {
      // An empty or null error clears the message and also disables the error area, so the layout
      // collapses the space it reserved; a non-empty error enables the area before setting the
      // text.
      if (TextUtils.isEmpty(error)) {
        editText.setError(null);
        editText.setErrorEnabled(false);
      } else {
        editText.setErrorEnabled(true);
        editText.setError(error);
      }
    } catch (NoSuchMethodError e) {
      AppLog.e(tag, e.getMessage(), e);
    }
  }


  public static boolean isVisible(View v) {
    return v != null && v.getVisibility() == View.VISIBLE;
  }

  public static boolean isGone(View v) {
    return v != null && v.getVisibility() == View.GONE;
  }

  /**
   * Returns the view's bounds in absolute screen coordinates: the on-screen top-left corner plus
   * the current width and height. For example, a view at (40, 200) that is 100x50 gives Rect(40,
   * 200, 140, 250).
   */
  public static Rect getViewBoundRect(View v) {
    int[] location = new int[2];
    v.getLocationOnScreen(location);
    return new Rect(location[0], location[1], location[0] + v.getWidth(),
        location[1] + v.getHeight());
  }

  /**
   * Same computation as getViewBoundRect but in window coordinates, which differ from screen ones
   * when the window does not start at the screen origin, for example in a dialog.
   */
  public static Rect getViewBoundRectInWindow(View v) {
    int[] location = new int[2];
    v.getLocationInWindow(location);
    return new Rect(location[0], location[1], location[0] + v.getWidth(),
        location[1] + v.getHeight());
  }

  /**
   * Visible rows are the attached children, numbered from getFirstVisiblePosition. With first
   * visible 10 and 5 children, positions 10 to 14 are visible, and position 12 maps to child index
   * 2. Any other position, such as 20, gets a fresh view built by the adapter that is not attached
   * to the list.
   */
  public static View getViewByPosition(int pos, ListView listView) {
    int firstListItemPosition = listView.getFirstVisiblePosition();
    int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

    if (pos < firstListItemPosition || pos > lastListItemPosition) {
      // pos is NOT visible.
      return listView.getAdapter().getView(pos, null, listView);
    } else {
      // pos is visible.
      final int childIndex = pos - firstListItemPosition;
      return listView.getChildAt(childIndex);
    }
  }

  /**
   * Returns the zero-based layout line holding the selection start, or -1 when the text has no
   * selection.
   */
  private static int getCurrentCursorLine(EditText mEditText) {
    int selectionStart = Selection.getSelectionStart(mEditText.getText());
    Layout layout = mEditText.getLayout();

    if (selectionStart != -1) {
      return layout.getLineForOffset(selectionStart);
    }

    return -1;
  }

  /**
   * True when the selection start lies on the last laid-out line, found by comparing the cursor
   * line with getLineCount() - 1; a null EditText gives false.
   */
  public static boolean isCursorInLastLine(EditText mEditText) {
    if (mEditText == null) {
      return false;
    }
    int currentCursorLine = getCurrentCursorLine(mEditText);
    int totalLineCount = mEditText.getLineCount();

    return currentCursorLine == totalLineCount - 1;
  }

  public static void setBackground(View v, int resid) {
    if (v == null || resid <= 0) {
      return;
    }
    v.setBackgroundResource(resid);
  }

  public static void setBackground(View v, Drawable background) {
    if (v == null || background == null) {
      return;
    }
    if (AppUtils.isJellyBeanOrLater()) {
      v.setBackground(background);
    } else {
      v.setBackgroundDrawable(background);
    }
  }

  @SuppressWarnings("deprecation")
  public static float calculateTextWidth(int textSize, String originString) {
    TextPaint p = new TextPaint();
    p.setTextSize(textSize);
    return p.measureText(originString);

  }

  /**
   * Any selection outside 0..length-1 is moved to the end of the text. With length 5, both 7 and
   * -1 become 5, and 5 itself stays at 5 through the else branch.
   */
  public static void setSelection(EditText editText, int selection) {
    if (editText == null) {
      return;
    }
    Editable text = editText.getText();
    int length = TextUtils.isEmpty(text) ? 0 : text.length();
    if (selection >= 0 && selection < length) {
    } else {
      selection = length;
    }
    // Any exception from setSelection is logged rather than thrown, so callers never need their
    // own guard.
    try {
      editText.setSelection(selection);
    } catch (Exception e) {
      AppLog.e(tag, e.getMessage(), e);
    }
  }

  public static void setSelectionToEnd(EditText editText) {
    if (editText == null) {
      return;
    }
    Editable text = editText.getText();
    int length = TextUtils.isEmpty(text) ? 0 : text.length();
    // An empty or null text gives length 0, placing the cursor at offset 0.
    int selection = length;
    try {
      editText.setSelection(selection);
    } catch (Exception e) {
      AppLog.e(tag, e.getMessage(), e);
    }
  }

  /**
   * Start and stop are clamped independently, each to the text length when out of range. A
   * reversed pair such as (4, 1) is passed through unchanged.
   */
  public static void setSelection(EditText editText, int start, int stop) {
    if (editText == null) {
      return;
    }
    Editable text = editText.getText();
    int length = TextUtils.isEmpty(text) ? 0 : text.length();
    if (start >= 0 && start < length) {
    } else {
      start = length;
    }
    if (stop >= 0 && stop < length) {
    } else {
      stop = length;
    }
    try {
      editText.setSelection(start, stop);
    } catch (Exception e) {
      AppLog.e(tag, e.getMessage(), e);
    }
  }

  public static void setText(TextView textView, CharSequence text) {
    if (textView != null) {
      textView.setText(text);
    }
  }

  public static void setText(TextView textView, int resId) {
    if (textView != null) {
      textView.setText(resId);
    }
  }

  public static void setImage(ImageView imageView, int resId) {
    if (imageView != null && resId > 0) {
      imageView.setImageResource(resId);
    }
  }

  /**
   * Looks inside each direct ActionMenuView child for a view whose runtime class name matches the
   * overflow button's exact nested class name. The first match ends the scan of that menu view; it
   * is returned only if it is an ImageView, and otherwise the outer loop moves on. Null means no
   * match was found.
   */
  public static ImageView getOverflowButtonFromToolbar(ViewGroup toolbar) {
    final String overflowButtonClassname =
        "androidx.appcompat.widget.ActionMenuPresenter$OverflowMenuButton";
    final int childCount = toolbar.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View v = toolbar.getChildAt(i);
      if (v instanceof ActionMenuView) {
        final ActionMenuView amv = (ActionMenuView) v;
        final int innerChildCount = amv.getChildCount();
        for (int j = 0; j < innerChildCount; j++) {
          final View innerV = amv.getChildAt(j);
          if (overflowButtonClassname.equals(innerV.getClass().getName())) {
            if (innerV instanceof ImageView) {
              return (ImageView) innerV;
            }
            break;
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns an empty string, never null, when the view is null or its text is empty.
   */
  public static String getText(TextView textView) {
    if (textView == null || TextUtils.isEmpty(textView.getText())) {
      return "";
    }
    return textView.getText().toString();
  }

  /**
   * Reads the text of the wrapped EditText, and gives an empty string when the layout or its
   * EditText is missing.
   */
  public static String getText(TextInputLayout textInputLayout) {
    if (textInputLayout == null || textInputLayout.getEditText() == null) {
      return "";
    }
    return textInputLayout.getEditText().getText().toString();
  }

  public static void setText(TextInputLayout textInputLayout, CharSequence text) {
    if (textInputLayout != null && textInputLayout.getEditText() != null) {
      textInputLayout.getEditText().setText(text);
    }
  }

  /**
   * Sets the text, then puts the cursor after the last character; a null or empty text puts it at
   * 0.
   */
  public static void setTextCursorToLast(TextInputLayout textInputLayout, CharSequence text) {
    if (textInputLayout != null && textInputLayout.getEditText() != null) {
      textInputLayout.getEditText().setText(text);
      textInputLayout.getEditText().setSelection(TextUtils.isEmpty(text)? 0 : text.length());
    }
  }

  public static void setTextCursorToLast(EditText editText, CharSequence text) {
    if (editText != null) {
      editText.setText(text);
      editText.setSelection(TextUtils.isEmpty(text)? 0 : text.length());
    }
  }

  /**
   * Only views whose layout params support margins are changed; other views are left as they are.
   * The params are edited in place, which does not trigger a new layout on its own, so
   * requestLayout is needed for the new bottom margin to show.
   */
  public static void setMarginsBottom(View view, int bottomMargin) {
    if (view == null) {
      return;
    }
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
          .getLayoutParams();
      layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, bottomMargin);
      view.requestLayout();
    }
  }

  /**
   * Replaces both the progress track and the thumb with drawables colored from the current theme.
   */
  public static void setSeekBarStyle(Context context, SeekBar seekBar) {
    setSeekBarProgressBarStyle(context, seekBar);
    setSeekBarThumbStyle(context, seekBar);
  }

  private static void setSeekBarThumbStyle(Context context, SeekBar seekBar) {
    // The thumb is a 16dp circle filled with the theme's primary color.
    GradientDrawable mThumb = new GradientDrawable();
    mThumb.setShape(GradientDrawable.OVAL);
    mThumb.setSize(DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(context, 16));
    mThumb.setColor(ThemeUtils.getColorPrimary(context));
    seekBar.setThumb(mThumb);
  }

  private static void setSeekBarProgressBarStyle(Context context, SeekBar seekBar) {
    SeekBarBackgroundDrawable seekBarBackground = new SeekBarBackgroundDrawable(context);

    // Writes the track color straight into the background drawable's public paint field.
    int backgroundColor = ThemeUtils.getSeekBarBackgroundColor();
    seekBarBackground.paint.setColor(backgroundColor);

    int progressColor = ThemeUtils.getColorPrimary(context);
    ColorDrawable mColorDrawable = new ColorDrawable(progressColor);
    ClipProgressDrawable clipProgressBackground = new ClipProgressDrawable(mColorDrawable, context);

    // The layer at index 0 is the unfilled track and the layer at index 1 is the clipped progress
    // fill. The ids tell the SeekBar which layer is the background and which one to clip as
    // progress.
    Drawable[] drawables = new Drawable[2];
    drawables[0] = seekBarBackground;
    drawables[1] = clipProgressBackground;
    LayerDrawable layerDrawable = new LayerDrawable(drawables);
    layerDrawable.setId(0, android.R.id.background);
    layerDrawable.setId(1, android.R.id.progress);

    seekBar.setProgressDrawable(layerDrawable);

  }

  /**
   * Decodes the resource into a bitmap, then draws it through the color-matrix filter into a new
   * ARGB_8888 bitmap of the same size. The decoded source is recycled afterwards, and the returned
   * drawable holds the new bitmap.
   */
  public static Drawable getDrawableAndSetColorFilter(int drawableId, int colorFilter) {
    Resources mResources = SelsaTixApplicationBase.getInstance().getResources();
    Bitmap bitmap = BitmapFactory.decodeResource(mResources, drawableId);
    Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Paint paint = new Paint();
    ColorFilter mColorFilter = new ColorMatrixColorFilter(changeColorToColorMatrix(colorFilter));
    paint.setColorFilter(mColorFilter);
    Canvas canvas = new Canvas(bmp);
    canvas.drawBitmap(bitmap, 0, 0, paint);
    BitmapDrawable nbp = new BitmapDrawable(mResources, bmp);
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }
    return nbp;
  }

  /**
   * Builds a 4x5 color matrix that multiplies each source channel by the matching channel of the
   * given color, scaled to 0..1, with no offsets. A white opaque source pixel therefore comes out
   * as exactly the given color, black stays black, and transparent pixels stay transparent.
   */
  private static float[] changeColorToColorMatrix(int color) {
    float[] colorMatrix = {
        (((color >>> 16) & 0xFF) * 1.0f / 255), 0, 0, 0, 0, 0,
        (((color >>> 8) & 0xFF) * 1.0f / 255), 0, 0, 0, 0, 0,
        (((color >>> 0) & 0xFF) * 1.0f / 255), 0, 0, 0, 0, 0,
        (((color >>> 24) & 0xFF) * 1.0f / 255), 0
    };
    return colorMatrix;
  }

  /**
   * 根据Drawable的id，改变他的颜色，并返回新的{@link Bitmap}
   *
   * @param resid Drawable的资源id
   * @param color 新的填充色
   * @return 返回一个新的Bitmap对象
   */
  public static Bitmap changeBitmapColor(int resid, int color) {
    // Decodes the resource, then delegates to the Bitmap overload, which recycles the source
    // itself on success; the isRecycled check keeps it from being recycled twice.
    Bitmap mBitmapSrc = BitmapFactory.decodeResource(SelsaTixApplicationBase.getInstance().getResources(), resid);
    Bitmap newBitmap = changeBitmapColor(mBitmapSrc, color);
    if(newBitmap == null){
      return null;
    }
    if(!mBitmapSrc.isRecycled()) {
      mBitmapSrc.recycle();
    }
    return newBitmap;
  }

  /**
   * Returns the decoded bitmap, or null when decoding throws an exception.
   */
  public static Bitmap getBitmapByDrawableId(int resId) {
    try {
      return BitmapFactory.decodeResource(SelsaTixApplicationBase.getInstance().getResources(), resId);
    } catch (Exception e) {
      AppLog.e(tag, e.getMessage(), e);
    }
    return null;
  }

  /**
   * A BitmapDrawable that holds a bitmap returns that same bitmap. Any other drawable is rendered
   * into a new bitmap at its intrinsic size; if either intrinsic dimension is not positive, as
   * with a plain color drawable, a 1x1 bitmap is used. Drawing this way also resets the drawable's
   * bounds to the bitmap size.
   */
  private static Bitmap drawableToBitmap(Drawable drawable) {
    if(drawable instanceof BitmapDrawable){
      BitmapDrawable bd = (BitmapDrawable) drawable;
      if(bd.getBitmap() != null){
        return bd.getBitmap();
      }
    }
    Bitmap bitmap;
    if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
      bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    } else {
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
              Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * 改变Bitmap的颜色
   *
   * @param srcBitmap 源Bitmap
   * @param color 新的填充色
   * @return 返回一个新的Bitmap对象
   */
  public static Bitmap changeBitmapColor(Bitmap srcBitmap, int color) {
    // Returns null for a null or already recycled source. On success the source bitmap is
    // recycled, so callers must not use it after this call.
    if(srcBitmap == null || srcBitmap.isRecycled()) {
      return null;
    }
    try {
      Bitmap mBitmapSrc = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
          Bitmap.Config.ARGB_8888);
      Paint paint = new Paint();
      ColorFilter mColorFilter = new ColorMatrixColorFilter(changeColorToColorMatrix(color));
      paint.setColorFilter(mColorFilter);
      Canvas canvas = new Canvas(mBitmapSrc);
      canvas.drawBitmap(srcBitmap, 0, 0, paint);
      if (!srcBitmap.isRecycled()) {
        srcBitmap.recycle();
      }
      return mBitmapSrc;
    }catch (Throwable e){
      AppLog.e(tag, e.getMessage(), e);
      return null;
    }
  }

  /**
   * The two getDrawable lookups serve only as an existence check. Each state entry then decodes
   * and tints its resource anew, so the selected and pressed states hold separate bitmaps.
   */
  public static Drawable getPressAndNormalStateListDrawable(int pressDrawableResId, int pressColor, int normalDrawableResId, int normalColor) {
    Resources mResources = SelsaTixApplicationBase.getInstance().getResources();
    Drawable mPresseDrawable = mResources.getDrawable(pressDrawableResId);
    Drawable mNormalDrawable = mResources.getDrawable(normalDrawableResId);
    if (mPresseDrawable == null || mNormalDrawable == null) {
      throw new IllegalArgumentException("drawableResId not found!");
    }

    // A StateListDrawable uses the first entry whose state set matches. The empty default set
    // matches every state, so it must be added last, or it would hide the selected and pressed
    // entries.
    StateListDrawable mStateListDrawable = new StateListDrawable();
    mStateListDrawable.addState(new int[]{android.R.attr.state_selected},
        getDrawableAndSetColorFilter(pressDrawableResId, pressColor));
    mStateListDrawable.addState(new int[]{android.R.attr.state_pressed},
        getDrawableAndSetColorFilter(pressDrawableResId, pressColor));
    mStateListDrawable
        .addState(new int[]{}, getDrawableAndSetColorFilter(normalDrawableResId, normalColor));
    return mStateListDrawable;
  }

  /**
   * Same selected/pressed/default layout as the resource-based overload, using the given drawables
   * directly; the selected and pressed states share one instance.
   */
  public static Drawable getPressAndNormalStateListDrawable(Drawable pressDrawable, Drawable normalDrawable) {

    if (pressDrawable == null || normalDrawable == null) {
      throw new IllegalArgumentException("drawableResId not found!");
    }

    StateListDrawable mStateListDrawable = new StateListDrawable();
    mStateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
    mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
    mStateListDrawable.addState(new int[]{}, normalDrawable);

    return mStateListDrawable;
  }

  /**
   * Throws when the view or its background is null. Only ShapeDrawable and GradientDrawable
   * backgrounds are recolored; any other type is left unchanged without an error.
   */
  public static void setViewShapeBackgroundColor(View view, int color) {
    if (view == null || view.getBackground() == null) {
      throw new IllegalArgumentException("Invalid view!");
    }

    Drawable viewDrawable = view.getBackground();
    if (viewDrawable instanceof ShapeDrawable) {
      ((ShapeDrawable) viewDrawable).getPaint().setColor(color);
    } else if (viewDrawable instanceof GradientDrawable) {
      ((GradientDrawable) view.getBackground()).setColor(color);
    }
  }

  /**
   * Uses the theme's primary color as the fill of the shape background.
   */
  public static void addShapeBackground(View view) {
    int primaryColor = ThemeUtils.getColorPrimary(view.getContext());
    addShapeBackground(view, primaryColor);
  }

  /**
   * Does nothing when the view or its current background is null, or when
   * AppUtils.shouldSkipShapeBackground() returns true.
   */
  public static void addShapeBackground(View view, int color) {

    if (view == null || view.getBackground() == null) {
      return;
    }

    if (AppUtils.shouldSkipShapeBackground()) {
      return;
    }

    addShapeBackgorundWithColor(view, color);
  }

  public static void addRoundShapeBackground(View view, int primaryColor, int pressedColor,
      float radius) {

    if (view == null || view.getBackground() == null) {
      return;
    }

    // The pressed overlay keeps the RGB of pressedColor but forces its alpha to 31 out of 255.
    addShapeBackgorundWithColor(view, primaryColor,
        ColorUtils.setAlphaComponent(pressedColor, 31), radius);
  }

  /**
   * In the pressed state the pressed color is layered over the normal fill, so a translucent
   * pressed color tints the base instead of replacing it. The second entry needs enabled, not
   * focused and not pressed. A view that is disabled, or focused without being pressed, matches
   * neither entry, so no background is drawn for it.
   */
  public static void addShapeBackgorundWithColor(View view, int primaryColor, int pressedColor,
      float radius) {
    StateListDrawable bg = new StateListDrawable();

    GradientDrawable normal = new GradientDrawable();//创建drawable
    normal.setShape(GradientDrawable.RECTANGLE);
    normal.setColor(primaryColor);//设置颜色
    normal.setCornerRadius(radius);

    GradientDrawable selectDrawable = new GradientDrawable();//创建drawable
    selectDrawable.setShape(GradientDrawable.RECTANGLE);
    selectDrawable.setColor(pressedColor);//设置颜色
    selectDrawable.setCornerRadius(radius);
    Drawable[] layers = new Drawable[2];
    layers[0] = normal;
    layers[1] = selectDrawable;

    LayerDrawable layerDrawable = new LayerDrawable(layers);

    bg.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);

    GradientDrawable unEnable = new GradientDrawable();//创建drawable
    unEnable.setShape(GradientDrawable.RECTANGLE);
    unEnable.setColor(primaryColor);//设置颜色
    unEnable.setCornerRadius(radius);

    bg.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_enabled,
        -android.R.attr.state_pressed}, unEnable);

    view.setBackgroundDrawable(bg);
  }

  /**
   * A TextView presses with its own current text color at alpha 31; any other view uses the fixed
   * default pressed color.
   */
  public static void setRoundBtnShapeBackgroundColor(View view, int primaryColor) {
    int pressColor;
    if (view instanceof TextView) {
      pressColor = ColorUtils.setAlphaComponent(((TextView) view).getCurrentTextColor(), 31);
    } else {
      pressColor = Color.parseColor("#42000000");
    }

    setRoundBtnShapeBackgroundColor(view, primaryColor, pressColor);
  }

  /**
   * The corner radius equals the round button height dimension. A radius of at least half the
   * view's height gives fully rounded ends. The state entries follow the same pressed/idle rules
   * as addShapeBackgorundWithColor.
   */
  public static void setRoundBtnShapeBackgroundColor(View view, int primaryColor, int pressColor) {
    int bottomBtnHeight = view.getResources().getDimensionPixelSize(
        R.dimen.round_btn_height);

    StateListDrawable bg = new StateListDrawable();

    GradientDrawable normal = new GradientDrawable();//创建drawable
    normal.setShape(GradientDrawable.RECTANGLE);
    normal.setColor(primaryColor);//设置颜色
    normal.setCornerRadius(bottomBtnHeight);

    GradientDrawable selectDrawable = new GradientDrawable();//创建drawable
    selectDrawable.setShape(GradientDrawable.RECTANGLE);
    selectDrawable.setColor(pressColor);//设置颜色
    selectDrawable.setCornerRadius(bottomBtnHeight);

    Drawable[] layers = new Drawable[2];
    layers[0] = normal;
    layers[1] = selectDrawable;

    LayerDrawable layerDrawable = new LayerDrawable(layers);

    bg.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);

    GradientDrawable unEnable = new GradientDrawable();//创建drawable
    unEnable.setShape(GradientDrawable.RECTANGLE);
    unEnable.setColor(primaryColor);//设置颜色
    unEnable.setCornerRadius(bottomBtnHeight);

    bg.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_enabled,
        -android.R.attr.state_pressed}, unEnable);

    view.setBackgroundDrawable(bg);

  }

  /**
   * Reads the default button corner radius before calling the stroke overload, so the view must
   * not be null here even though the overload checks for it.
   */
  public static void addStrokeShapeBackgroundWithColor(View view, int primaryColor) {
    float radius = view.getResources().getDimensionPixelSize(R.dimen.corners_radius_btn);
    addStrokeShapeBackgroundWithColor(view, primaryColor, radius);
  }

  /**
   * Both states draw a 1dp outline in the primary color. Pressed adds a fill of the primary color
   * at alpha 31, while the idle state has no fill, so the interior stays transparent.
   */
  public static void addStrokeShapeBackgroundWithColor(View view, int primaryColor, float radius) {
    if (view == null) {
      return;
    }

    StateListDrawable bg = new StateListDrawable();

    //select drawable
    GradientDrawable selectedDrawable = new GradientDrawable();//创建drawable
    selectedDrawable.setShape(GradientDrawable.RECTANGLE);
    //pressed
    int selectColor = ColorUtils.setAlphaComponent(primaryColor, 31);
    selectedDrawable.setColor(selectColor);//设置颜色
    selectedDrawable.setStroke(DensityUtils.dpToPx(view.getContext(), 1), primaryColor);
    ObjectAnimator frames = ObjectAnimator.ofInt(selectedDrawable, "alpha", 0, 1);
    selectedDrawable.setCornerRadius(radius);

    bg.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);

    //unenable
    GradientDrawable unEnable = new GradientDrawable();//创建drawable
    unEnable.setShape(GradientDrawable.RECTANGLE);
    unEnable.setStroke(DensityUtils.dpToPx(view.getContext(), 1), primaryColor);
    unEnable.setCornerRadius(radius);

    bg.addState(
        new int[]{-android.R.attr.state_focused, android.R.attr.state_enabled,
            -android.R.attr.state_pressed}, unEnable);

    view.setBackgroundDrawable(bg);
  }

  /**
   * Uses the default button corner radius with caller-chosen normal and pressed colors.
   */
  public static void addShapeBackgroundWithColor(View view, int primaryColor, int pressColor) {
    float radius = view.getResources().getDimensionPixelSize(R.dimen.corners_radius_btn);
    addShapeBackgorundWithColor(view, primaryColor, pressColor, radius);
  }

  /**
   * Uses the fixed default pressed color and the default button corner radius.
   */
  public static void addShapeBackgorundWithColor(View view, int primaryColor) {
    addShapeBackgorundWithColor(view, primaryColor, Color.parseColor("#42000000"),
        (float) view.getResources().getDimensionPixelSize(R.dimen.corners_radius_btn));
  }

  /**
   * Unlike addShapeBackground, this does not check AppUtils.shouldSkipShapeBackground() or require
   * an existing background; only a null view is ignored.
   */
  public static void addShapeBackgroundWithColorNoMatterApi(View view, int primaryColor) {
    if (view == null) {
      return;
    }
    addShapeBackgorundWithColor(view, primaryColor, Color.parseColor("#42000000"),
        (float) view.getResources().getDimensionPixelSize(R.dimen.corners_radius_btn));
  }

  /**
   * Sets the theme's selectable-item background. Any failure, such as a null view or a missing
   * resource, is swallowed and leaves the background unchanged.
   */
  public static void setSelectedBackground(View view) {
    try {
      view.setBackgroundDrawable(view.getContext().getResources()
          .getDrawable(ThemeUtils.getItemSelectableBackground(view.getContext())));
    } catch (Exception ignored) {

    }

  }

  /**
   * Same pattern as setSelectedBackground, using the theme's actioned-background resource;
   * failures are swallowed in the same way.
   */
  public static void setActionedBackground(View view) {
    try {
      view.setBackgroundDrawable(view.getContext().getResources()
          .getDrawable(ThemeUtils.getActionedBackgroundRes(view.getContext())));
    } catch (Exception ignored) {

    }
  }

  /**
   * Affects direct children only and does not recurse into nested groups.
   */
  private static void setChildrenViewsInvisible(ViewGroup parent){
    int childrenCount = parent.getChildCount();
    for (int i = 0; i < childrenCount; i++) {
      View child = parent.getChildAt(i);
      if(child != null) {
        child.setVisibility(View.INVISIBLE);
      }
    }
  }

  private static void setChildrenViewsVisible(ViewGroup parent){
    int childrenCount = parent.getChildCount();
    for (int i = 0; i < childrenCount; i++) {
      View child = parent.getChildAt(i);
      if(child != null) {
        child.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 求取编辑框中某个文字的坐标
   */
  public static Point calTextLocation(EditText editText, int startIndex) {
    // Returns null before the first layout pass, when the EditText has no Layout yet.
    Layout layout = editText.getLayout();
    if (layout == null) {
      return null;
    }

    // The y value is the top of the character's line: the baseline plus the negative ascent. For a
    // baseline of 40 and an ascent of -30, y is 10. Both coordinates are relative to the layout,
    // so padding and scroll are not included.
    int line = layout.getLineForOffset(startIndex);
    int baseline = layout.getLineBaseline(line);
    int ascent = layout.getLineAscent(line);
    float x = layout.getPrimaryHorizontal(startIndex);
    return new Point((int) x, baseline + ascent);
  }

  /**
   * Adds up getLeft() from the view through each ancestor that is a View, and stops at the first
   * parent that is not. For example, left 10 inside a parent at left 20 inside a root at left 0
   * gives 30. Scroll offsets and translations are not included.
   */
  public static int getX(View v) {
    int x = 0;
    while (v != null) {
      x += v.getLeft();
      ViewParent parent = v.getParent();
      if (!(parent instanceof View)) {
        break;
      }
      v = (View) parent;
    }
    return x;
  }

  /**
   * Vertical counterpart of getX, adding up getTop() along the same parent chain.
   */
  public static int getY(View v) {
    int y = 0;
    while (v != null) {
      y += v.getTop();
      ViewParent parent = v.getParent();
      if (!(parent instanceof View)) {
        break;
      }
      v = (View) parent;
    }
    return y;
  }

  /**
   * 更新涨跌比例视图
   */
  public static void updateOffsetRateTextView(TextView view, float rate) {
    // Zero and positive rates get one color and negative rates the other.
    // AppUtils.useRedForIncrease() decides which side gets red, so positive is red when it returns
    // true and green when it returns false.
    Resources resources = view.getResources();
    int alert4Down = resources.getColor(R.color.primary_red);
    int alert3Down = resources.getColor(R.color.primary_green_100);
    int textColor;
    if (rate >= 0) {
      if (AppUtils.useRedForIncrease()) {
        textColor = alert4Down;
      } else {
        textColor = alert3Down;
      }
    } else {
      if (AppUtils.useRedForIncrease()) {
        textColor = alert3Down;
      } else {
        textColor = alert4Down;
      }
    }

    view.setTextColor(textColor);

    String text;
    // Zero shows a fixed 0.0%, and Float.MAX_VALUE clears the text. Any other rate is multiplied
    // by 100 and formatted with a percent sign; for example, 0.125 formats 12.5 and, being
    // positive, gets a leading plus sign.
    if (rate == 0f) {
      text = "0.0%";
    } else if (rate == Float.MAX_VALUE) {
      text = "";
    } else {
      String rateStr = DurationFormatter.format(rate * 100) + "%";
      if (rate > 0) {
        rateStr = "+" + rateStr;
      }
      text = rateStr;
    }
    view.setText(text);
  }

  public static void setElevation(View view, int eleValue) {
    if (view != null) {
      // Elevation exists only from API 21, so older devices keep the view unchanged.
      if (android.os.Build.VERSION.SDK_INT >= 21) {
        view.setElevation(eleValue);
      }
    }
  }

  public static void setBottomPadding(View view, int bottomPadding) {
    if (view == null) {
      return;
    }
    // Replaces only the bottom padding and keeps the other three sides.
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
        bottomPadding);
  }

  public static void setStartPadding(View view, int startPadding) {
    if (view == null) {
      return;
    }
    // Replaces the left padding value and keeps top, right and bottom.
    view.setPadding(startPadding, view.getPaddingTop(), view.getPaddingRight(),
            view.getPaddingBottom());
  }

  public static boolean startDragAndDrop(View view, ClipData clipData, View.DragShadowBuilder listener, Object localState, int flags){
    // startDragAndDrop exists from Nougat on, so older releases fall back to startDrag with the
    // same arguments.
    if(AppUtils.isNougatOrLater()){
      return view.startDragAndDrop(clipData, listener, localState, flags);
    }else{
      return view.startDrag(clipData, listener, localState, flags);
    }
  }

  /**
   * Starts a drag with only a shadow builder: no clip data, no local state and no flags.
   */
  public static boolean startDragAndDrop(View view, View.DragShadowBuilder listener) {
    if(AppUtils.isNougatOrLater()){
      return view.startDragAndDrop(null, listener, null, 0);
    }else{
      return view.startDrag(null, listener, null, 0);
    }
  }

  public static void removeSpan(Editable editable, CharSequence text) {
    if (editable == null) {
      return;
    }
    // The span search covers offsets 0 to the length of the given text, not of the editable
    // itself. Only ParcelableSpan instances overlapping that range are removed. Exceptions while
    // removing are logged and end the loop early.
    ParcelableSpan[] spans =
            editable.getSpans(0, text.length(), ParcelableSpan.class);
    if (spans != null) {
      try {
        for (ParcelableSpan s : spans) {
          editable.removeSpan(s);
        }
      } catch (Exception e) {
        AppLog.e(tag, e.getMessage(), e);
      }
    }
  }

  /**
   * Dark主题和TrueBlack主题，需要根据主题修改背景图片
   */
  public static void changeEmptyViewImgBgForDarkOrTrueBlackTheme(View view) {
    if (view == null) {
      return;
    }

    // Acts only on the view with the empty_view_img_bg id, and only under a dark theme. Views
    // under light themes, or under dark themes that are neither type checked here, keep their
    // current background.
    if (view.getId() == R.id.empty_view_img_bg) {
      if (ThemeUtils.isDarkTheme()) {
        if (ThemeUtils.isDarkType()) {
          view.setBackgroundResource(R.drawable.empty_view_bg_for_dark_theme);
        } else if (ThemeUtils.isTrueBlackType()) {
          view.setBackgroundResource(R.drawable.empty_view_bg_for_true_black_theme);
        }
      }
    }
  }

  /**
   * Gives each existing tab a custom label layout, chosen by needBottom, and colors it by its
   * current selection. The listener keeps the colors in step afterwards. Each custom layout must
   * contain a TextView with id text1. Tabs added later get no custom view, and each call registers
   * one more listener.
   */
  public static void changeTabLayoutAppearanceAsCustom(TabLayout mTabLayout, Context context, boolean needBottom) {

    if(Build.VERSION.SDK_INT >= 21) {
      mTabLayout.setElevation(0);
    }

    int tabCount = mTabLayout.getTabCount();
    for (int i = 0; i < tabCount; ++i) {
      TabLayout.Tab tab = mTabLayout.getTabAt(i);
      if (tab != null) {
        if (needBottom) {
          tab.setCustomView(R.layout.tab_layout_label_bottom);
        } else {
          tab.setCustomView(R.layout.tab_layout_label_center);
        }
        if (tab.getCustomView() != null) {
          ((TextView) tab.getCustomView()
              .findViewById(android.R.id.text1))
              .setTextColor(tab.isSelected()
                  ? ThemeUtils.getTabSelectedTextColor(context)
                  : ThemeUtils.getTabUnselectedTextColor(context));
        }

      }
    }

    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
          ((TextView) tab.getCustomView()
              .findViewById(android.R.id.text1))
              .setTextColor(ThemeUtils.getTabSelectedTextColor(context));
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
          ((TextView) tab.getCustomView()
              .findViewById(android.R.id.text1))
              .setTextColor(ThemeUtils.getTabUnselectedTextColor(context));
        }

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
          ((TextView) tab.getCustomView()
              .findViewById(android.R.id.text1))
              .setTextColor(ThemeUtils.getTabSelectedTextColor(context));
        }
      }
    });
  }

  public static void addClickEffectToTextView(TextView textView, int color, float pressAlphaValue) {
    // The press color keeps the RGB of color and sets alpha to pressAlphaValue * 255, truncated;
    // for example, 0.5 gives alpha 127.
    int pressColor = Color.argb((int) (pressAlphaValue * 255), Color.red(color), Color.green(color), Color.blue(color));
    ColorStateList colorStateList = getColorStateList(color, pressColor);
    textView.setTextColor(colorStateList);
  }

  /**
   * Entries are matched in order, so the empty default set must come last. Pressed and focused
   * both show the press color, and every other state shows enableColor.
   */
  private static ColorStateList getColorStateList(int enableColor, int pressColor) {
    int[][] states = new int[3][];
    // Pressed state
    states[0] = new int[] { android.R.attr.state_pressed };
    // focused
    states[1] = new int[] { android.R.attr.state_focused };
    // Default enabled state
    states[2] = new int [0];

    int[] colors = new int[] {
            pressColor,
            pressColor,
            enableColor
    };
    return new ColorStateList(states, colors);
  }

  public static InsetDrawable createInsertDrawable(int color, int distance) {
    return createInsertDrawable(color, distance, distance, distance, distance);
  }

  /**
   * A rounded rectangle in the given color with the default button corner radius, inset from its
   * bounds by the given distances on each side.
   */
  public static InsetDrawable createInsertDrawable(int color, int leftDistance, int topDistance,
                                                   int rightDistance, int bottomDistance) {
    Resources resources = SelsaTixApplicationBase.getInstance().getResources();
    float radius = resources.getDimensionPixelSize(R.dimen.corners_radius_btn);
    GradientDrawable mask = new GradientDrawable();
    mask.setShape(GradientDrawable.RECTANGLE);
    mask.setColor(color);
    mask.setCornerRadius(radius);

    return new InsetDrawable(mask, leftDistance, topDistance, rightDistance, bottomDistance);
  }

  /**
   * The radii array holds x/y pairs for the top-left, top-right, bottom-right and bottom-left
   * corners, so only the two top corners are rounded. A pressedColor of 0 is replaced with the
   * fixed default pressed color. States follow the same pressed/idle rules as
   * addShapeBackgorundWithColor.
   */
  public static void setBottomBtnShapeBackground(View shapeView, int primaryColor, int pressedColor) {

    int radius = shapeView.getResources().getDimensionPixelSize(R.dimen.corners_radius_btn);

    StateListDrawable base = new StateListDrawable();

    //select
    GradientDrawable normal = new GradientDrawable();//创建drawable
    normal.setShape(GradientDrawable.RECTANGLE);
    normal.setColor(primaryColor);//设置颜色
    normal.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});

    if(pressedColor == 0) {
      pressedColor = Color.parseColor("#24000000");
    }

    GradientDrawable selectDrawable = new GradientDrawable();//创建drawable
    selectDrawable.setShape(GradientDrawable.RECTANGLE);
    selectDrawable.setColor(pressedColor);//设置颜色
    selectDrawable.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});

    Drawable[] layers = new Drawable[2];
    layers[0] = normal;
    layers[1] = selectDrawable;

    LayerDrawable layerDrawable = new LayerDrawable(layers);

    base.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);

    //unselect
    GradientDrawable unEnable = new GradientDrawable();//创建drawable
    unEnable.setShape(GradientDrawable.RECTANGLE);
    unEnable.setColor(primaryColor);//设置颜色
    unEnable.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
    base.addState(
            new int[]{-android.R.attr.state_focused, android.R.attr.state_enabled,
                    -android.R.attr.state_pressed},
            unEnable);

    shapeView.setBackgroundDrawable(base);
  }

  /**
   * Same screen-coordinate bounds as getViewBoundRect, returned as a RectF.
   */
  public static RectF getViewLocation(View v) {
    int[] location = new int[2];
    v.getLocationOnScreen(location);
    float x = location[0];
    float right = location[0] + v.getWidth();
    float y = location[1];
    float bottom = location[1] + v.getHeight();
    return new RectF(x, y, right, bottom);
  }

  /**
   * Moves the undo button to the bottom-left or bottom-right according to the stored preference,
   * using the rules of its parent layout type. Running show and hide animations are then cancelled
   * so they cannot override the reset that follows. The button ends up hidden, invisible and
   * untranslated. A parent of any other layout type keeps its position but still gets the reset.
   */
  public static void setUndoBtnPositionByPreference(View rootView) {
    UndoFloatingActionButton mUndoBtn = (UndoFloatingActionButton) rootView
            .findViewById(R.id.undo_btn);
    if (mUndoBtn == null) {
      return;
    }
    View mUndoBtnContainer = (View) mUndoBtn.getParent();
    if (mUndoBtnContainer instanceof RelativeLayout) {
      setUndoBtnPositionInRelativeLayout(mUndoBtn);
    } else if (mUndoBtnContainer instanceof FrameLayout) {
      setUndoBtnPositionInFrameLayout(mUndoBtn);
    } else if (mUndoBtnContainer instanceof CoordinatorLayout) {
      setUndoBtnPositionInCoordinatorLayout(mUndoBtn);
    }

    // 去掉动画的影响
    if (mUndoBtn.showAnimator != null && mUndoBtn.showAnimator.isRunning()) {
      mUndoBtn.showAnimator.cancel();
    }
    if (mUndoBtn.hideAnimator != null && mUndoBtn.hideAnimator.isRunning()) {
      mUndoBtn.hideAnimator.cancel();
    }

    mUndoBtn.hidden = true;
    mUndoBtn.setVisibility(View.INVISIBLE);
    mUndoBtn.setTranslationX(0);
  }

  @SuppressLint("NewApi")
  private static void setUndoBtnPositionInRelativeLayout(UndoFloatingActionButton mUndoBtn) {
    // Bottom alignment is always added. The side rule is added and the opposite one cleared with
    // 0, so a rule left by an earlier call with the other preference does not remain. Start and
    // end rules are used from JELLY_BEAN_MR1 on, and left and right rules before that.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUndoBtn.getLayoutParams();
    params.getRules();
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    if (PreferencesHelper.getInstance().getQuickAddBtnPosition() == Constants.UndoBtnPosition.RIGHT) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
      } else {
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
      } else {
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      }
    }
    mUndoBtn.setLayoutParams(params);
  }

  private static void setUndoBtnPositionInFrameLayout(UndoFloatingActionButton mUndoBtn) {
    // In a FrameLayout, gravity alone places the button at bottom-end or bottom-start.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mUndoBtn.getLayoutParams();
    if (PreferencesHelper.getInstance().getQuickAddBtnPosition() == Constants.UndoBtnPosition.RIGHT) {
      params.gravity = Gravity.BOTTOM | Gravity.END;
    } else {
      params.gravity = Gravity.BOTTOM | Gravity.START;
    }
    mUndoBtn.setLayoutParams(params);
  }

  private static void setUndoBtnPositionInCoordinatorLayout(UndoFloatingActionButton mUndoBtn) {
    // CoordinatorLayout params use the same gravity choice as the FrameLayout case.
    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mUndoBtn.getLayoutParams();
    if (PreferencesHelper.getInstance().getQuickAddBtnPosition() == Constants.UndoBtnPosition.RIGHT) {
      params.gravity = Gravity.BOTTOM | Gravity.END;
    } else {
      params.gravity = Gravity.BOTTOM | Gravity.START;
    }
    mUndoBtn.setLayoutParams(params);
  }
}
