/*
 * Draws a six-row, seven-column grid of day numbers for the month held by a CalendarCursor into an
 * offscreen bitmap, then copies that bitmap to the screen. When no bitmap canvas exists yet,
 * onDraw sizes the cells from the view's width and height, creates the cache bitmap and calls
 * drawDays. Once needsRedraw is false, onDraw only copies the cached bitmap. drawDays asks the
 * cursor about each cell and uses drawHighlight to put a circle behind it before drawing the
 * number.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selsatix.task.utils.CalendarCursor;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;

public class NewbieCalendarView extends View {

	private int cellTextColor;
	private int highlightColor;
	private int todayTextColor;

	private int selectedTextColor;
	private int selectedColor;
	private int backgroundColor;
	private int rangeColor;
	private int weekendTextColor;
	private int otherMonthTextColor;

	private CalendarCursor cursor;

	private Paint paint;

	/**
	 * Static, so shared by every instance; it keeps its default of 0 here, so rows touch.
	 */
	private static int verticalGap;
	/**
	 * Public and static: a new value affects every instance, but only when onDraw next recomputes
	 * sizes, which it does only while bitmapCanvas is null.
	 */
	public static int horizontalGap = 0;

	private static int dayTextSize = 14;

	/**
	 * Holds its default of 0; it is passed to the cursor and to the DateUtils weekend checks.
	 */
	private int firstDayOfWeek;

	private Rect bounds;

	/**
	 * Starting sizes only; onDraw replaces both from the measured view size before the first
	 * drawDays call.
	 */
	private int cellWidth = 58;
	private int cellHeight = 53;
	private Rect cellRect;

	private static int daysPerWeek = 7;

	private static int circleRadiusPadding = 0;
	private Canvas bitmapCanvas;
	private Bitmap cacheBitmap;
	private int borderWidth;

	private boolean needsRedraw = true;

	private Time today;

	private static float cellRatio;
	private Context context;

	public NewbieCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bounds = new Rect();
		cellRect = new Rect();
		paint = new Paint();
		Time now = new Time();
		now.setToNow();
		// The cursor opens on the current month, and its time field keeps the moment that drawDays
		// compares day numbers against.
		cursor = new CalendarCursor(now.year, now.month, firstDayOfWeek);
		cursor.time = now;

		this.context = context;
	}

	public NewbieCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bounds = new Rect();
		cellRect = new Rect();
		paint = new Paint();
		Time now = new Time();
		now.setToNow();
		cursor = new CalendarCursor(now.year, now.month, firstDayOfWeek);
		cursor.time = now;

		this.context = context;
	}

	private void drawDays(Canvas canvas) {
		Paint p = paint;
		Rect rect = cellRect;
		// Refreshed on every redraw so isReal follows the clock rather than construction time.
		today = new Time();
		today.setToNow();

		// Six rows fit any month: a 31-day month starting in the last column spans six weeks.
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < daysPerWeek; col++) {

				boolean isToday = cursor.isToday(row, col);
				boolean isSelected = cursor.isSelected(row, col);
				boolean isSpaceCell = cursor.isRangeDay(row, col);
				boolean isInMonth = cursor.isInMonth(row, col);
				int dom = cursor.getDayOfMonth(row, col);

				// the real current day of the displayed month
				boolean isReal = isInMonth
						&& dom == today.monthDay
						&& cursor.getYear() == today.year
						&& cursor.getMonth() == today.month;

				// When the cell's number matches the cursor's monthDay, isToday is recomputed.
				// Out-of-month cells in rows 0–1 belong to the previous month and later rows to
				// the next. For January 2024, a leading cell gives month -1, which wraps to 11 of
				// 2023.
				Time ct = cursor.time;
				if (dom == ct.monthDay) {
					int year = cursor.getYear();
					int mon = cursor.getMonth();
					if (!isInMonth) {
						if (row < 2) {
							mon--;
							if (mon < 0) {
								mon += 12;
								year--;
							}
						} else {
							mon++;
							if (mon > 11) {
								mon -= 12;
								year++;
							}
						}
					}
					isToday = year == ct.year && mon == ct.month;
				}

				int top = 0;
				int left = 0;
				// For example, verticalGap 0, cellHeight 53 and row 2 give top 106. The left edge
				// is offset by borderWidth so leftover pixels split evenly on both sides.
				top = verticalGap + (cellHeight + verticalGap) * row;
				left = rect.left = borderWidth + (horizontalGap + cellWidth)
						* col;
				rect.top = top;
				rect.right = left + cellWidth;
				rect.bottom = top + cellHeight;

				// Edge cells are stretched past the border and the last row down to the measured
				// height, so fills reach the view edges and absorb rounding leftovers.
				if (col == 0) {
					rect.left = -1;
				} else if (col == daysPerWeek - 1) {
					rect.right += borderWidth + 2;
				}

				if (row == 6 - 1) {
					rect.bottom = getMeasuredHeight();
				}
				p.setAntiAlias(true);

				// Priority is selected, then today, then range; plain cells get a background
				// rectangle only when isReal.
				if (isSelected) {
					p.setStyle(Style.FILL_AND_STROKE);
					p.setColor(selectedColor);
					drawHighlight(canvas, rect);
				} else if (isToday) {
					p.setStyle(Style.FILL_AND_STROKE);
					p.setColor(highlightColor);
					drawHighlight(canvas, rect);
				} else if (isSpaceCell) {
					p.setStyle(Style.FILL);
					p.setColor(rangeColor);
					drawHighlight(canvas, rect);
				} else if (isInMonth) {
					if (isReal) {
						p.setColor(backgroundColor);
						p.setStyle(Style.FILL);
						canvas.drawRect(rect, p);
						p.setColor(highlightColor);
					}
				} else {
					if (isReal) {
						p.setColor(backgroundColor);
						p.setStyle(Style.FILL);
						canvas.drawRect(rect, p);
						p.setColor(highlightColor);
					}
				}

				p.setStyle(Style.FILL);
				p.setTypeface(null);
				p.setTextSize(dayTextSize);
				// Selected cells keep the default color; weekend colors apply only to ordinary
				// in-month days.
				int textColor = cellTextColor;
				if (isSelected) {
					if (isToday) {
						textColor = cellTextColor;
					} else {
						textColor = cellTextColor;
					}
				} else if (isInMonth) {
					if (isToday) {
						textColor = selectedTextColor;
					} else {
						if (isReal) {
							textColor = highlightColor;
						} else {
							if (DateUtils.isWeekendDay(col, firstDayOfWeek)) {
								textColor = weekendTextColor;
							} else if (DateUtils.isSaturday(col, firstDayOfWeek)) {
								textColor = todayTextColor;
							}
						}
					}
				} else {
					if (isToday) {
						textColor = selectedTextColor;
					} else {
						textColor = otherMonthTextColor;
					}
				}

				p.setTextAlign(Align.CENTER);
				// fontMetrics.top is negative, so this centres the text box vertically. With rect
				// 0..53, top -15 and bottom 4: (53-4-15)/2 = 17, and 17+15 gives baseline 32.
				int x = rect.left + (rect.right - rect.left) / 2;
				dom = cursor.getDayOfMonth(row, col);
				FontMetrics fontMetrics = p.getFontMetrics();
				int y = (int) (rect.top + (rect.bottom - rect.top
						- fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
				p.setColor(textColor);
				canvas.drawText(String.valueOf(dom), x, y, p);
			}
		}

	}

	/**
	 * Uses the paint's color and style as the caller set them. A 58×53 cell gives min(29, 26) = 26
	 * plus circleRadiusPadding.
	 */
	private void drawHighlight(Canvas canvas, Rect rect) {
		int x = rect.centerX();
		int y = rect.centerY();
		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;
		int radius = Math.min(width / 2, height / 2);
		radius += circleRadiusPadding;
		canvas.drawCircle(x, y, radius, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (needsRedraw) {
			if (bitmapCanvas == null) {
				int measuredWidth = this.getWidth();
				int measuredHeight = this.getHeight();

				// Integer division drops leftovers. With width 410 and horizontalGap 0, cellWidth
				// is 58, the grid takes 406, and borderWidth is (410-406)/2 = 2.
				cellHeight = (measuredHeight - verticalGap * 6)
						/ 6;
				cellWidth = (measuredWidth - horizontalGap
						* (daysPerWeek - 1))
						/ daysPerWeek;

				borderWidth = (measuredWidth - (cellWidth + horizontalGap)
						* (daysPerWeek - 1) - cellWidth) / 2;
				Log.d("CalendarView", "mBorder = " + borderWidth);

				// Don't interact with a recycled bitmap.
				if (cacheBitmap == null
						|| cacheBitmap.isRecycled()
						|| cacheBitmap.getHeight() != measuredHeight
						|| cacheBitmap.getWidth() != measuredWidth) {
					if (measuredWidth > 0 && measuredHeight > 0) {
						if (cacheBitmap != null) {
							cacheBitmap.recycle();
						}
						cacheBitmap = DensityUtils
								.createBitmap(measuredWidth, measuredHeight,
										Config.ARGB_8888);
						// Returning here leaves needsRedraw true, so the next onDraw tries again.
						if (cacheBitmap == null) {
							Toast.makeText(getContext(),
									"Out of memory, the calendar view draw failure", Toast.LENGTH_LONG)
									.show();
							return;
						}
						bitmapCanvas = new Canvas(cacheBitmap);
					}
				}

				// Covers the whole view and is used as both source and destination, so the bitmap
				// is copied at 1:1.
				Rect b = bounds;
				b.top = 0;
				b.bottom = measuredHeight;
				b.left = 0;
				b.right = measuredWidth;
			}

			// With no canvas nothing is drawn and needsRedraw stays true for a later pass.
			if (bitmapCanvas != null) {
				bitmapCanvas.drawColor(backgroundColor);
				drawDays(bitmapCanvas);
				needsRedraw = false;
			}
		}

		if (cacheBitmap != null) {
			final Rect b = bounds;
			canvas.drawBitmap(cacheBitmap, b, b, null);
		}

	}

	/**
	 * Returns the same object that drawDays reads, so changes to it affect the next render.
	 */
	public CalendarCursor getCursor() {
		return cursor;
	}
}
