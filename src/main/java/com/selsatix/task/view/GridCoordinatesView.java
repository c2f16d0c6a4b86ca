/*
 * Draws a bar chart over equal-width slots, one per value: a divider line at each slot's left edge
 * and a bar across the middle half of the slot, scaled so the largest value reaches the top;
 * setData replaces the list and redraws.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns for the values of the hours of a day on a grid; the column at the selected index is
 * drawn in the accent colour.
 */
public class GridCoordinatesView extends View {
  private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private List<Float> values = new ArrayList<>();
  private int selectedIndex = -1;

  public GridCoordinatesView(Context context) {
    this(context, null);
  }

  public GridCoordinatesView(Context context, AttributeSet attrs) {
    super(context, attrs);
    gridPaint.setColor(0x1F000000);
  }

  public void setData(List<Float> values, int selectedIndex) {
    // A null list becomes empty, which onDraw skips.
    this.values = values == null ? new ArrayList<Float>() : values;
    this.selectedIndex = selectedIndex;
    invalidate();
  }

  public List<Float> getValues() {
    return values;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int count = values.size();
    if (count == 0) {
      return;
    }
    // Because the maximum starts at 0, a list of only zero or negative values draws the dividers
    // but no bars.
    float max = 0;
    for (Float v : values) {
      max = Math.max(max, v);
    }
    float w = getWidth() / (float) count;
    for (int i = 0; i < count; i++) {
      canvas.drawLine(i * w, 0, i * w, getHeight(), gridPaint);
      if (max > 0) {
        columnPaint.setColor(i == selectedIndex ? 0xFF416FE0 : 0x61000000);
        // Example: max 8, value 2 and height 100 give top 75, a 25px bar.
        float top = getHeight() * (1 - values.get(i) / max);
        canvas.drawRect(i * w + w / 4, top, i * w + w * 3 / 4, getHeight(), columnPaint);
      }
    }
  }
}
