/*
 * Only when both fixed values are positive do they override the measured size.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * {@link FloatingActionButton} whose measured size is replaced by a fixed size when one is set.
 */
public class ResizeFloatingActionButton extends FloatingActionButton {
  /**
   * -1 marks the size as unset.
   */
  private int fixedWidth = -1;
  private int fixedHeight = -1;

  public ResizeFloatingActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ResizeFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // super.onMeasure still runs first. If either fixed value is zero or negative, the measured
    // size from the base class is kept.
    if (fixedWidth > 0 && fixedHeight > 0) {
      setMeasuredDimension(fixedWidth, fixedHeight);
    }
  }

}
