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

/**
 * Grid of day numbers 1 to 31. Tapping a cell toggles that day, and the change is reported through
 * SelectionCallback.
 */
public class SimpleCalendarView extends View
{
  /**
   * Static and shared by all instances. The static gaps, text size and margin are scaled by
   * density once per process, on the first construction.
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

  public SimpleCalendarView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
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
    this.gestureDetector = new GestureDetector(paramContext, new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public final boolean onDown(MotionEvent paramMotionEvent)
      {
        // Returning true here lets the detector receive the rest of the gesture, so onSingleTapUp
        // can fire.
        return true;
      }

      @Override
      public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
      {
        int i = (int)paramMotionEvent.getX();
        int j = (int)paramMotionEvent.getY();
        // Maps the tap to a day. For left to right it is row times columns plus column plus 1, so
        // row 2, column 3 gives 2*7+3+1 = 18. For right to left, column 0 maps to day offset 7.
        int k = (j - SimpleCalendarView.rowGap) / (SimpleCalendarView.rowGap + SimpleCalendarView.this.cellHeight);
        int m = i / (SimpleCalendarView.columnGap + SimpleCalendarView.this.cellWidth);
        int n;
        if (SimpleCalendarView.this.rightToLeft)
          n = k * SimpleCalendarView.this.columnCount + (SimpleCalendarView.this.columnCount - m);
        else
          n = k * SimpleCalendarView.this.columnCount + m + 1;
        // Taps past day 31 land on the last slot, the -1 entry. selectedDays must already be set
        // by setCalendarTime or setSelected.
        if (n > 32)
          n = 32;
        boolean[] arrayOfBoolean1 = SimpleCalendarView.this.selectedDays;
        int i1 = n - 1;
        arrayOfBoolean1[i1] = !SimpleCalendarView.this.selectedDays[i1];
        SimpleCalendarView.this.refresh();
        SimpleCalendarView.SelectionCallback localSelectionCallback = SimpleCalendarView.this.selectionCallback;
        if (localSelectionCallback != null)
        {
          SimpleCalendarView.this.getSelectedDays();
          localSelectionCallback.onSelectionChanged();
        }
        return true;
      }
    });
  }

  private void drawCell(int paramInt1, int paramInt2, Canvas paramCanvas, Rect paramRect)
  {
    // Day number from grid position. With 5 rows of 7 cells, row 4 column 3 gives 32 and later, so
    // those cells stay blank.
    int i = 1 + (paramInt1 * this.columnCount + paramInt2);
    if (i >= 32)
      return;
    boolean bool = this.selectedDays[(i - 1)];
    if (this.rightToLeft)
      paramInt2 = -1 + (this.columnCount - paramInt2);
    int j = paramInt1 * (rowGap + this.cellHeight) + topMargin;
    int k = paramInt2 * (columnGap + this.cellWidth);
    // The last column is pinned to the right edge so the integer rounding of cellWidth leaves no
    // strip there.
    if (paramInt2 == -1 + this.columnCount)
      k = getWidth() - this.cellWidth;
    paramRect.left = k;
    paramRect.top = j;
    paramRect.bottom = (j + this.cellHeight);
    paramRect.right = (k + this.cellWidth);
    if (bool)
    {
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(this.selectedCellColor);
      int i1 = (paramRect.right + paramRect.left) / 2;
      int i2 = (paramRect.bottom + paramRect.top) / 2;
      // The circle radius is 80% of the smaller half side, so it stays inside non-square cells.
      paramCanvas.drawCircle(i1, i2, Math.min(0.8F * ((paramRect.right - paramRect.left) / 2), 0.8F * ((paramRect.bottom - paramRect.top) / 2)), this.paint);
      this.paint.setColor(this.selectedTextColor);
    }
    else
    {
      this.paint.setColor(this.cellColor);
      this.paint.setStyle(Paint.Style.FILL);
      paramCanvas.drawRect(paramRect, this.paint);
      this.paint.setColor(this.textColor);
    }
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setAntiAlias(true);
    this.paint.setTypeface(null);
    this.paint.setTextSize(textSize);
    this.paint.setTextAlign(Paint.Align.CENTER);
    int m = paramRect.left + (paramRect.right - paramRect.left) / 2;
    Paint.FontMetrics localFontMetrics = this.paint.getFontMetrics();
    // This baseline centres the text's font box vertically within the cell.
    paramCanvas.drawText(String.valueOf(i), m, (int)(paramRect.top + (-localFontMetrics.bottom + localFontMetrics.top + (paramRect.bottom - paramRect.top)) / 2.0F - localFontMetrics.top), this.paint);
  }

  public int[] getSelectedDays()
  {
    ArrayList localArrayList = new ArrayList();
    // The last slot, the -1 entry, is never returned as a day.
    for (int i = 0; i < 32; i++)
      if ((this.selectedDays[i]) && (i + 1 != 32))
        localArrayList.add(Integer.valueOf(i + 1));
    int[] arrayOfInt = new int[localArrayList.size()];
    for (int j = 0; j < localArrayList.size(); j++)
      arrayOfInt[j] = ((Integer)localArrayList.get(j)).intValue();
    return arrayOfInt;
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return (this.gestureDetector.onTouchEvent(paramMotionEvent)) || (super.onTouchEvent(paramMotionEvent));
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    // Draws only while needsLayout is set. refresh and setVisibility set it.
    if (!this.needsLayout)
      return;
    paramCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    Rect localRect = this.bounds;
    int i = getWidth();
    int j = getHeight() - (-1 + this.rowCount) * rowGap - topMargin;
    int k = this.rowCount;
    this.cellHeight = (j / k);
    this.cellWidth = ((i - (-1 + this.columnCount) * columnGap) / this.columnCount);
    this.paint.setColor(this.backgroundColor);
    localRect.left = 0;
    localRect.top = 0;
    localRect.right = getWidth();
    localRect.bottom = getHeight();
    paramCanvas.drawRect(localRect, this.paint);
    this.paint.setColor(this.gridColor);
    this.paint.setStrokeWidth(topMargin);
    for (int m = 0; m < this.rowCount; m++)
      if (this.rightToLeft)
        for (int i5 = -1 + this.columnCount; i5 >= 0; i5--)
          drawCell(m, i5, paramCanvas, localRect);
      else
        for (int n = 0; n < this.columnCount; n++)
          drawCell(m, n, paramCanvas, localRect);
  }

  public final void refresh()
  {
    this.needsLayout = true;
    invalidate();
    requestLayout();
  }

  public void setCalendarTime(Calendar paramCalendar)
  {
    this.calendar = paramCalendar;
    // A new month clears every selection.
    this.selectedDays = new boolean[32];
    refresh();
  }

  public void setCallBack(SelectionCallback paramSelectionCallback)
  {
    this.selectionCallback = paramSelectionCallback;
  }

  public void setSelected(int[] paramArrayOfInt)
  {
    // A null array leaves the current selection unchanged.
    if (paramArrayOfInt == null)
      return;
    this.selectedDays = null;
    this.selectedDays = new boolean[32];
    for (int k : paramArrayOfInt)
    {
      // Only 1 to 31 and -1 are kept. Every other value is ignored.
      if ((k - 1 >= 0) && (k - 1 < 31))
        this.selectedDays[(k - 1)] = true;
      else if (k == -1)
        this.selectedDays[31] = true;
    }
    refresh();
  }

  @Override
  public void setVisibility(int paramInt)
  {
    this.needsLayout = true;
    super.setVisibility(paramInt);
  }

  public static abstract interface SelectionCallback
  {
    public abstract void onSelectionChanged();
  }
}
