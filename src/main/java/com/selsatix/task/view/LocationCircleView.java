/*
 * Draws a location marker once a center point is set. It paints a filled disc with a ring in one
 * color, a pin bitmap whose bottom center sits on the center point, and a smaller
 * background-colored circle up and to the right. The constructors decode the bitmap and build the
 * paints, and onDraw reuses them.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;

public class LocationCircleView extends View {

  private final Context context;

  private Point centerPoint;
  private float radius;
  private Bitmap locationBitmap;
  private Paint bitmapPaint;
  private Paint ringPaint, fillPaint;

  public LocationCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    loadResources();
  }

  public LocationCircleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    loadResources();
  }

  private void loadResources() {
    locationBitmap = BitmapFactory
        .decodeResource(getResources(), R.drawable.ic_location_blue);
    initPaints();
  }

  private void initPaints() {
    bitmapPaint = new Paint();

    ringPaint = new Paint();
    ringPaint.setAntiAlias(true);
    // A 2dp stroke converted to pixels for the current density.
    int size = DensityUtils.dpToPx(getContext(), 2f);
    ringPaint.setStrokeWidth(size);
    int color = getResources().getColor(R.color.primary_blue_18);
    ringPaint.setColor(color);
    ringPaint.setStyle(Paint.Style.STROKE);

    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    // The small circle is filled with the activity background color taken from the theme.
    fillPaint.setColor(ThemeUtils.getActivityBackgroundColor(context));
    fillPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (centerPoint != null) {
      canvas.drawCircle(centerPoint.x, centerPoint.y, radius, ringPaint);
      // The same paint is switched to fill for a second pass. It is restored to stroke afterwards,
      // so the next onDraw starts with a ring again.
      ringPaint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(centerPoint.x, centerPoint.y, radius, ringPaint);
      ringPaint.setStyle(Paint.Style.STROKE);
      // Offsetting by half the width and the full height puts the bitmap's bottom center on the
      // center point.
      canvas.drawBitmap(locationBitmap,
          centerPoint.x - locationBitmap.getWidth() / 2f,
          centerPoint.y - locationBitmap.getHeight(), bitmapPaint);
      // A 21dp circle centered one radius to the right of the center point and 41dp above it.
      canvas.drawCircle(centerPoint.x + radius,
          centerPoint.y - DensityUtils.dpToPx(getContext(), 41f) * 1f,
          DensityUtils.dpToPx(getContext(), 21f), fillPaint);
    }
  }
}
