/*
 * Replaces a text range with a chip: getSize reserves the text width plus padding on both sides,
 * and draw fills a rounded rectangle from the line's top to its bottom, then writes the text
 * inside it.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws a tag of an edited title as a chip: the text in the tag colour on a rounded background
 * of the given colour.
 */
public class TagSpan extends ReplacementSpan {

  private final int textColor;
  private final int backgroundColor;
  private final float radius;
  private final float padding;

  public TagSpan(Context context, int textColor, int backgroundColor) {
    this.textColor = textColor;
    this.backgroundColor = backgroundColor;
    // At density 2 the corner radius is 8 px and the side padding 4 px.
    float density = context.getResources().getDisplayMetrics().density;
    radius = 4 * density;
    padding = 2 * density;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    if (fm != null) {
      // Copies the paint's own metrics, so the line height stays as for plain text.
      paint.getFontMetricsInt(fm);
    }
    // Text 50 px wide with 4 px padding reserves 58 px.
    return Math.round(paint.measureText(text, start, end) + 2 * padding);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
      int bottom, Paint paint) {
    // The paint is shared with the surrounding text, so its colour is restored at the end.
    int color = paint.getColor();
    float width = paint.measureText(text, start, end);
    paint.setColor(backgroundColor);
    canvas.drawRoundRect(new RectF(x, top, x + width + 2 * padding, bottom), radius, radius, paint);
    paint.setColor(textColor);
    canvas.drawText(text, start, end, x + padding, y, paint);
    paint.setColor(color);
  }
}
