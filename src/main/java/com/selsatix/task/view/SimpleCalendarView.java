/*
 * Draws a five-row, seven-column grid of day numbers from 1 to 31 and toggles a day when it is
 * tapped. Taps reach the GestureDetector through onTouchEvent, flip a flag in selectedDays, redraw
 * the grid through refresh, and then notify the SelectionCallback. selectedDays is created only by
 * setCalendarTime or setSelected, so one of them must be called before the first draw or tap.
 * onDraw recomputes cellWidth and cellHeight, and the tap handler reuses those values to map a
 * touch point back to a day.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SimpleCalendarView extends View
{
  /**
   * These static fields are shared by all instances, so the density scaling in the constructor
   * happens once per process and every later view sees the scaled values.
   */
  private static float density = 0.0F;
  public static int columnGap = 1;
  public static int topMargin = 2;
  private static int rowGap = 1;
  private static int textSize = 15;
  private Calendar calendar;
  private Context context;
  private int cellWidth = 58;
  private int cellHeight = 53;
  private int rowCount = 5;
  private int columnCount = 7;
  private Rect bounds = new Rect();
  private boolean needsLayout = true;
  private int gridColor;
  private int selectedCellColor;
  private int cellColor;
  private int padding = 8;
  private int textColor;
  private int selectedTextColor;
  private int backgroundColor;
  private GestureDetector gestureDetector;
  private SelectionCallback selectionCallback;
  private Paint paint = new Paint();
  // 32 slots: days 1..31, the last slot holds the -1 entry
  private boolean[] selectedDays;
  private boolean rightToLeft = false;

  public SimpleCalendarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    this.rightToLeft = AppUtils.isRightToLeft();
    this.gridColor = this.cellColor;
    this.cellColor = ThemeUtils.getMonthViewBackground(this.context);
    this.selectedCellColor = ThemeUtils.getCalendarSelectedColor(this.context);
    this.textColor = ThemeUtils.getCalendarTextColor(this.context);
    this.selectedTextColor = ThemeUtils.getDatePickPressedTextColor(this.context);
    this.padding = DensityUtils.dpToPx(this.context, 4.0F);
    this.backgroundColor = ThemeUtils.getMonthViewBackground(this.context);
    // Scale the static dimensions once, on first use
    if (density == 0.0F)
    {
      density = getContext().getResources().getDisplayMetrics().density;
      if (density != 1.0F)
      {
        columnGap = (int)(columnGap * density);
        rowGap = (int)(rowGap * density);
        textSize = (int)(textSize * density);
        topMargin = (int)(topMargin * density);
      }
    }
    this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public final boolean onDown(MotionEvent event)
      {
        return true;
      }

      @Override
      public final boolean onSingleTapUp(MotionEvent event)
      {
        // Maps the touch point to a cell. With a cell width of 58 and a column gap of 1, x=130
        // gives column 2, and row 1 then gives day 1*7+2+1=10. In right-to-left mode, column 0 is
        // the rightmost day of its row (row*7+7).
        int x = (int)event.getX();
        int y = (int)event.getY();
        int row = (y - SimpleCalendarView.rowGap) / (SimpleCalendarView.rowGap + SimpleCalendarView.this.cellHeight);
        int column = x / (SimpleCalendarView.columnGap + SimpleCalendarView.this.cellWidth);
        int day;
        if (SimpleCalendarView.this.rightToLeft)
          day = row * SimpleCalendarView.this.columnCount + (SimpleCalendarView.this.columnCount - column);
        else
          day = row * SimpleCalendarView.this.columnCount + column + 1;
        // Positions past the 31st day are clamped to 32, so tapping them toggles slot 31, the -1
        // entry.
        if (day > 32)
          day = 32;
        boolean[] days = SimpleCalendarView.this.selectedDays;
        int index = day - 1;
        days[index] = !SimpleCalendarView.this.selectedDays[index];
        SimpleCalendarView.this.refresh();
        SimpleCalendarView.SelectionCallback callback = SimpleCalendarView.this.selectionCallback;
        if (callback != null)
        {
          SimpleCalendarView.this.getSelectedDays();
          callback.onSelectionChanged();
        }
        return true;
      }
    });
  }

  private void drawCell(int row, int column, Canvas canvas, Rect rect)
  {
    int day = 1 + (row * this.columnCount + column);
    // The grid has 35 cells, and cells 32 to 35 stay blank.
    if (day >= 32)
      return;
    boolean selected = this.selectedDays[(day - 1)];
    if (this.rightToLeft)
      column = -1 + (this.columnCount - column);
    int top = row * (rowGap + this.cellHeight) + topMargin;
    int left = column * (columnGap + this.cellWidth);
    // The last column is pinned to the right edge, so pixels lost to integer division of the cell
    // width end up in the gap before that column.
    if (column == -1 + this.columnCount)
      left = getWidth() - this.cellWidth;
    rect.left = left;
    rect.top = top;
    rect.bottom = (top + this.cellHeight);
    rect.right = (left + this.cellWidth);
    if (selected)
    {
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(this.selectedCellColor);
      int centerX = (rect.right + rect.left) / 2;
      int centerY = (rect.bottom + rect.top) / 2;
      // The radius is 0.8 of the smaller half-side. For a 58 by 53 cell that is min(0.8*29,
      // 0.8*26) = 20.8.
      canvas.drawCircle(centerX, centerY, Math.min(0.8F * ((rect.right - rect.left) / 2), 0.8F * ((rect.bottom - rect.top) / 2)), this.paint);
      this.paint.setColor(this.selectedTextColor);
    }
    else
    {
      this.paint.setColor(this.cellColor);
      this.paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(rect, this.paint);
      this.paint.setColor(this.textColor);
    }
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setAntiAlias(true);
    this.paint.setTypeface(null);
    this.paint.setTextSize(textSize);
    this.paint.setTextAlign(Paint.Align.CENTER);
    int textX = rect.left + (rect.right - rect.left) / 2;
    Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
    // Puts the baseline where the font's top-to-bottom box is centered vertically in the cell.
    canvas.drawText(String.valueOf(day), textX, (int)(rect.top + (-fontMetrics.bottom + fontMetrics.top + (rect.bottom - rect.top)) / 2.0F - fontMetrics.top), this.paint);
  }

  /**
   * Returns the selected days 1 to 31 in ascending order. Slot 31 is skipped, so the -1 entry is
   * never reported here.
   */
  public int[] getSelectedDays()
  {
    ArrayList days = new ArrayList();
    for (int i = 0; i < 32; i++)
      if ((this.selectedDays[i]) && (i + 1 != 32))
        days.add(Integer.valueOf(i + 1));
    int[] result = new int[days.size()];
    for (int j = 0; j < days.size(); j++)
      result[j] = ((Integer)days.get(j)).intValue();
    return result;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // onDown returns true, so the detector claims every gesture and receives the later events that
    // onSingleTapUp needs.
    return (this.gestureDetector.onTouchEvent(event)) || (super.onTouchEvent(event));
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (!this.needsLayout)
      return;
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    Rect rect = this.bounds;
    int width = getWidth();
    // Splits the height that remains after the row gaps and the top margin. For example, a height
    // of 270 with rowGap 1 and topMargin 2 gives (270-4-2)/5 = 52 per row, and a width of 420
    // gives (420-6)/7 = 59 per column.
    int cellsHeight = getHeight() - (-1 + this.rowCount) * rowGap - topMargin;
    int rows = this.rowCount;
    this.cellHeight = (cellsHeight / rows);
    this.cellWidth = ((width - (-1 + this.columnCount) * columnGap) / this.columnCount);
    this.paint.setColor(this.backgroundColor);
    rect.left = 0;
    rect.top = 0;
    rect.right = getWidth();
    rect.bottom = getHeight();
    canvas.drawRect(rect, this.paint);
    this.paint.setColor(this.gridColor);
    this.paint.setStrokeWidth(topMargin);
    for (int row = 0; row < this.rowCount; row++)
      if (this.rightToLeft)
        for (int column = -1 + this.columnCount; column >= 0; column--)
          drawCell(row, column, canvas, rect);
      else
        for (int column = 0; column < this.columnCount; column++)
          drawCell(row, column, canvas, rect);
  }

  /**
   * Sets the needsLayout flag that onDraw checks, then schedules a redraw and a new layout pass.
   */
  public final void refresh()
  {
    this.needsLayout = true;
    invalidate();
    requestLayout();
  }

  public void setCalendarTime(Calendar calendar)
  {
    this.calendar = calendar;
    // Replacing the array clears any previous selection.
    this.selectedDays = new boolean[32];
    refresh();
  }

  public void setCallBack(SelectionCallback callback)
  {
    this.selectionCallback = callback;
  }

  /**
   * A null array keeps the current selection. Days 1 to 31 are marked, -1 marks slot 31, other
   * values are ignored, and duplicate values have no extra effect.
   */
  public void setSelected(int[] days)
  {
    if (days == null)
      return;
    this.selectedDays = null;
    this.selectedDays = new boolean[32];
    for (int day : days)
    {
      if ((day - 1 >= 0) && (day - 1 < 31))
        this.selectedDays[(day - 1)] = true;
      else if (day == -1)
        this.selectedDays[31] = true;
    }
    refresh();
  }

  @Override
  public void setVisibility(int visibility)
  {
    // Sets needsLayout so the grid is drawn again when the view next becomes visible.
    this.needsLayout = true;
    super.setVisibility(visibility);
  }

  public static abstract interface SelectionCallback
  {
    public abstract void onSelectionChanged();
  }
}
