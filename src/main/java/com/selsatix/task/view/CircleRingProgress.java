/*
 * Draws a faint full ring as the track and, over it, an arc in the progress color whose sweep
 * follows the clamped percentage; each setter redraws the view.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top to the progress given in percent (0 to 100).
 */
public class CircleRingProgress extends View {
  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();
  private float progress;

  public CircleRingProgress(Context context) {
    this(context, null);
  }

  public CircleRingProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A 4 dp stroke, converted to pixels with the screen density, shared by track and arc.
    float stroke = 4 * context.getResources().getDisplayMetrics().density;
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(stroke);
    trackPaint.setColor(0x1F000000);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(stroke);
    progressPaint.setColor(Color.rgb(0x41, 0x6F, 0xE0));
  }

  public float getProgress() {
    return progress;
  }

  public void setProgress(float progress) {
    // Out-of-range input is clamped, so 120 draws a full ring and -5 an empty one.
    this.progress = Math.max(0f, Math.min(100f, progress));
    invalidate();
  }

  public void setProgressColor(int color) {
    progressPaint.setColor(color);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float half = progressPaint.getStrokeWidth() / 2;
    // Inset by half the stroke on each side, since a stroke is centred on its path and would
    // otherwise be cut off at the view's edges.
    bounds.set(half, half, getWidth() - half, getHeight() - half);
    canvas.drawArc(bounds, 0, 360, false, trackPaint);
    // Starting angle -90 is the top; 25 percent sweeps 360 * 25 / 100 = 90 degrees.
    canvas.drawArc(bounds, -90, 360 * progress / 100f, false, progressPaint);
  }
}
