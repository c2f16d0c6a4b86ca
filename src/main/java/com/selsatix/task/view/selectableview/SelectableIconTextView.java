/*
 * A text view that draws with an icon font loaded from the app assets and gets a selected-state
 * background through ViewUtils. The typeface is created once and kept in a static field shared by
 * every instance. The text size is divided by the system font scale, so the user's font scale
 * setting does not change the icon size.
 */
package com.selsatix.task.view.selectableview;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.selsatix.task.utils.ViewUtils;

public class SelectableIconTextView extends AppCompatTextView {
  
  static Typeface iconTypeface;
  
  public SelectableIconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyIconFont();
    ViewUtils.setSelectedBackground(this);
  }
  
  public SelectableIconTextView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    applyIconFont();
    ViewUtils.setSelectedBackground(this);
  }
  
  private void applyIconFont() {
    if (iconTypeface == null) {
      iconTypeface = Typeface.createFromAsset(getContext().getAssets(),
          "icomoon.ttf");
    }

    setTypeface(iconTypeface);

    float scale = Settings.System.getFloat(getContext().getContentResolver(),
        Settings.System.FONT_SCALE, 1);
    // Example: a 30px size under font scale 1.5 is set to 20px; with no stored setting the default
    // scale 1 leaves it unchanged.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() / scale);
  }
}
