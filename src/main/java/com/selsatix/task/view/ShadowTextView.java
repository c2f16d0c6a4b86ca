/*
 * Draws the text with a state-dependent text color and, while shadowEnabled is set, a shadow
 * layer. Pressed and selected states share one shadow, and the idle state's shadow depends on the
 * current theme type.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selsatix.task.utils.ThemeUtils;

public class ShadowTextView extends AppCompatTextView
{
  private int pressedColor = -16777216;
  private int normalColor = -16777216;
  private int selectedColor = -16777216;
  private boolean shadowEnabled = true;

  public ShadowTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // The pressed and selected colors are applied here on every draw, so the text color always
    // reflects the current state when the text is painted.
    if ((!isPressed()) && (!isSelected()))
    {
      if (this.shadowEnabled)
      {
        if ((ThemeUtils.getCurrentThemeType() != 1) && (ThemeUtils.getCurrentThemeType() != 24))
          setShadowLayer(0.75F, 0.0F, 1.0F, -1);
        else
          setShadowLayer(0.5F, 0.0F, -1.0F, -16777216);
      }
      setTextColor(this.normalColor);
    }
    else
    {
      if (this.shadowEnabled)
        setShadowLayer(0.5F, 0.0F, -1.0F, -16777216);
      setTextColor(isPressed() ? this.pressedColor : this.selectedColor);
    }
    super.onDraw(canvas);
  }
}
