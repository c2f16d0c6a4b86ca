package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows an icon glyph (set with setText) in place of text.
 */
public class IconTextView extends AppCompatTextView {

  public IconTextView(Context context) {
    super(context);
  }

  public IconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
