package com.selsatix.task.addkey;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsatix.task.utils.DensityUtils;

/**
 * A one-off tip bubble shown next to a view (the add button's newbie tips). It closes on a tap
 * on the bubble or outside it. offsetX and offsetY move the bubble from its place; showArrow adds
 * a small pointer towards the anchor.
 */
public final class LoginTask {

  /**
   * Places the bubble above the anchor; any other position places it below.
   */
  public static final int POSITION_ABOVE = 2;

  private final Activity activity;
  private PopupWindow popupWindow;
  private LinearLayout content;
  private TextView textView;
  private TextView arrowView;

  public boolean showArrow = true;
  /** Whether a touch outside the bubble closes it. */
  public boolean cancelable = true;
  public int offsetX = 0;
  public int offsetY = 0;

  public LoginTask(Activity activity) {
    this.activity = activity;
  }

  /**
   * Builds the bubble. show builds it itself when this was not called.
   */
  public void setup() {
    content = new LinearLayout(activity);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setGravity(Gravity.CENTER_HORIZONTAL);

    textView = new TextView(activity);
    int padH = DensityUtils.dpToPx(activity, 12F);
    int padV = DensityUtils.dpToPx(activity, 8F);
    textView.setPadding(padH, padV, padH, padV);
    textView.setTextColor(Color.WHITE);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
    GradientDrawable background = new GradientDrawable();
    background.setColor(0xE6333333);
    background.setCornerRadius(DensityUtils.dpToPx(activity, 6F));
    textView.setBackground(background);

    arrowView = new TextView(activity);
    arrowView.setTextColor(0xE6333333);
    arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
    arrowView.setIncludeFontPadding(false);

    popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    popupWindow.setOutsideTouchable(cancelable);
    popupWindow.setFocusable(false);
    content.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
  }

  /**
   * Shows the tip text centred on the anchor, above it for POSITION_ABOVE and below it otherwise,
   * with a gap of margin pixels. Nothing is shown while the anchor is not attached to a window or
   * the activity is finishing.
   */
  public void show(View anchor, int textRes, int position, int margin) {
    if (popupWindow == null) {
      setup();
    }
    if (anchor.getWindowToken() == null || activity.isFinishing()) {
      return;
    }
    boolean above = position == POSITION_ABOVE;
    textView.setText(textRes);
    content.removeAllViews();
    arrowView.setText(above ? "\u25BC" : "\u25B2");
    if (above) {
      content.addView(textView);
      if (showArrow) {
        content.addView(arrowView);
      }
    } else {
      if (showArrow) {
        content.addView(arrowView);
      }
      content.addView(textView);
    }

    int screenWidth = DensityUtils.getScreenWidth(activity);
    content.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    int width = content.getMeasuredWidth();
    int height = content.getMeasuredHeight();

    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    int x = location[0] + anchor.getWidth() / 2 - width / 2 + offsetX;
    x = Math.max(0, Math.min(x, screenWidth - width));
    int y;
    if (above) {
      y = location[1] - height - margin + offsetY;
    } else {
      y = location[1] + anchor.getHeight() + margin + offsetY;
    }
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
  }
}
