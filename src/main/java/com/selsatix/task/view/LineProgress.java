/*
 * Draws a track over the whole view, then a bar from the left edge to progress times the width, in
 * the accent colour when highlighted; each setter redraws.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to a fraction (0 to 1) of its width; the highlighted bar takes the
 * accent colour.
 */
public class LineProgress extends View {
  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float progress;
  private boolean highLight;

  public LineProgress(Context context) {
    this(context, null);
  }

  public LineProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    trackPaint.setColor(0x1F000000);
  }

  public float getProgress() {
    return progress;
  }

  public void setProgress(float progress) {
    // Clamped to 0..1, so 1.5 fills the whole width and -0.2 draws no bar.
    this.progress = Math.max(0f, Math.min(1f, progress));
    invalidate();
  }

  public boolean isHighLight() {
    return highLight;
  }

  public void setHighLight(boolean highLight) {
    this.highLight = highLight;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The colour is picked on each draw, so setHighLight needs only an invalidate.
    barPaint.setColor(highLight ? 0xFF416FE0 : 0x61000000);
    canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
    canvas.drawRect(0, 0, getWidth() * progress, getHeight(), barPaint);
  }
}
