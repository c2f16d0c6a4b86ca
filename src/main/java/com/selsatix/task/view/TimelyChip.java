/*
 * Draws one timeline item as a rounded, colored block in a calendar grid, with an optional tiled
 * pattern bitmap and the item's title cut to fit the chip's height. It also serves as a TimeSpan
 * by forwarding partition, width, day and millisecond queries to the wrapped span given through
 * setItem, so an item must be set before the chip is drawn or queried. Touches go through a
 * GestureDetector: a single tap plays a click and posts a TimelineItemHolder on the default
 * EventBus, and a long press goes to the OnLongPressListener. Grid coordinates are stored apart
 * from the view's bounds and can be written by onLayout or by setGridCoordinates. With bigGap on
 * and more than one day, each day is drawn as its own block.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.date.TimeSpan;
import com.selsatix.task.date.TimelineItem;
import com.selsatix.task.date.TimelyItemWrapper;
import com.selsatix.task.holders.TimelineItemHolder;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;

public class TimelyChip extends View implements TimeSpan {
    private static final String TAG = "TimelyChip";

    public final Rect gridRect = new Rect();

    private TimelineItem timelineItem;
    private Paint paint;
    private TimeSpan wrappedItem;

    /**
     * Static, so every chip shares one pattern bitmap, decoded by the first chip that runs
     * initPaints.
     */
    private static Bitmap background;

    /**
     * Package-visible grid bounds; getGridCoordinates returns them as a new Rect, and the last of
     * onLayout or setGridCoordinates to run wins.
     */
    int gridLeft;
    int gridTop = 0;
    int gridRight;
    int gridBottom;

    private RectF gridRectF;
    /**
     * Extra left offset for the title, added to the horizontal padding; it shrinks the width left
     * for text.
     */
    private int durationShowTaskTitleStartPosition = 0;
    private OnLongPressListener longPressListener;
    private GestureDetector gestureDetector;
    private int horizontalPadding;
    private int verticalPadding;
    private int cornerRadius;

    /**
     * These four values are read only in onDraw, and the per-day layout is used only when bigGap
     * is true and durationDay is above 1.
     */
    private int durationDay;
    private boolean bigGap;
    private int bigGapWidth;
    private int bigGapItemContentWidth;

    /**
     * Decides the fill alpha in onDraw and the text alpha in drawText; NORMAL leaves both as the
     * item's colors give them.
     */
    private ViewType viewType = ViewType.NORMAL;

    enum ViewType {
        NORMAL,
        HALF_TRANSPARENT,
        SOLID
    }

    public TimelyChip(Context context) {
        super(context);
        initPaints();
    }

    public TimelyChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TimelyChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Replaces any detector made by initGestureDetector, so the call order decides whether long
     * press is on; passing null removes the detector and with it tap handling.
     */
    public void setLongPressListener(OnLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
        if (this.longPressListener != null) {
            GestureListener gestureListener = new GestureListener();
            gestureDetector = new GestureDetector(getContext(), gestureListener);
            gestureDetector.setIsLongpressEnabled(true);
        } else {
            gestureDetector = null;
        }
    }

    /**
     * Dimensions come from the application's resources, while the bitmap is decoded from this
     * view's own resources.
     */
    private void initPaints() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        gridRectF = new RectF();

        Resources resources = SelsaTixApplicationBase.getInstance().getResources();
        cornerRadius = resources.getDimensionPixelSize(R.dimen.chip_corner_radius);

        horizontalPadding = resources.getDimensionPixelSize(R.dimen.chip_grid_horizontal_padding);
        verticalPadding = resources.getDimensionPixelSize(R.dimen.chip_grid_vertical_padding);

        if (background == null) {
            background = BitmapFactory.decodeResource(getResources(),
                    R.drawable.grid_calendar_subscribe_item_bg);
        }

        ViewUtils.setSelectedBackground(this);
    }

    /**
     * Same listener, but with long press off: taps still post the EventBus event, while long
     * presses are ignored.
     */
    public final void initGestureDetector() {
        GestureListener gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            TimelyChip.this.playSoundEffect(SoundEffectConstants.CLICK);
            // Subscribers get the chip's current timelineItem wrapped in a TimelineItemHolder, and
            // returning true marks the tap as consumed.
            org.greenrobot.eventbus.EventBus.getDefault().post(
                    new TimelineItemHolder(timelineItem));
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            if (longPressListener != null) {
                // The point is in this view's local coordinates, truncated to whole pixels.
                longPressListener.onLongPress(TimelyChip.this, new Point((int) e.getX(), (int) e.getY()));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While enabled, the chip takes every touch event, and pressed is set only on events the
        // detector reports as handled. While disabled, it takes them only if a detector exists.
        if (isEnabled()) {
            if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        setPressed(false);
                        break;
                }
                return true;
            } else {
                setPressed(false);
                return true;
            }
        } else {
            return gestureDetector != null;
        }
    }

    public void setDurationDay(int durationDay) {
        this.durationDay = durationDay;
    }

    public void setBigGap(boolean bigGap) {
        this.bigGap = bigGap;
    }

    public void setBigGapWidth(int bigGapWidth) {
        this.bigGapWidth = bigGapWidth;
    }

    public void setBigGapItemContentWidth(int bigGapItemContentWidth) {
        this.bigGapItemContentWidth = bigGapItemContentWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These are the view's bounds relative to its parent, and they overwrite values given
        // through setGridCoordinates.
        gridLeft = left;
        gridTop = top;
        gridRight = right;
        gridBottom = bottom;
    }

    public final void setGridCoordinates(int left, int top, int right, int bottom) {
        gridLeft = left;
        gridTop = top;
        gridRight = right;
        gridBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // TODO: consider storing these as member
        // variables to reduce
        // the amount of allocations per draw
        // cycle.

        paint.setStyle(Paint.Style.FILL);
        // The fill color, including its alpha, comes from the item and is then adjusted by
        // viewType.
        paint.setColor(timelineItem.getColor());

        // SOLID forces full opacity, except all-day items in the dark theme, which take the accent
        // color instead. HALF_TRANSPARENT halves the item's alpha, so 255 becomes 127.
        if(ViewType.SOLID.equals(viewType)) {
            if (timelineItem.isAllDay() && ThemeUtils.isDarkTheme()) {
                paint.setColor(
                        SelsaTixApplicationBase.getInstance().getResources().getColor(R.color.colorAccent_dark));
            } else {
                paint.setAlpha(255);
            }
        }else if(ViewType.HALF_TRANSPARENT.equals(viewType)){
            int alpha = paint.getAlpha();
            paint.setAlpha(alpha/2);
        }
        if (bigGap && durationDay > 1) {
            for (int i = 0; i < durationDay; i++) {
                // Day i starts after i slots of two gaps plus content; with gap 4 and content 100
                // the days start at 0, 108 and 216.
                int start = ((bigGapWidth * 2) + bigGapItemContentWidth) * i;

                // Timed items get an extra rounded strip, cornerRadius wide, at the left edge of
                // each block; all-day items skip it.
                if (!timelineItem.isAllDay()) {
                    gridRectF.set(start, 0, start + cornerRadius, getHeight());
                    canvas.drawRoundRect(gridRectF, cornerRadius, cornerRadius, paint);
                }

                gridRectF.set(start, 0, start + bigGapItemContentWidth, getHeight());
                canvas.drawRoundRect(gridRectF, cornerRadius, cornerRadius, paint);
            }
        } else {
            if (!timelineItem.isAllDay()) {
                gridRectF.set(0, 0, cornerRadius, getHeight());
                canvas.drawRoundRect(gridRectF, cornerRadius, cornerRadius, paint);
            }
            gridRectF.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(gridRectF, cornerRadius, cornerRadius, paint);
        }

        if (timelineItem.hasPattern()) {
            // The pattern is drawn fully opaque whatever the viewType.
            paint.setAlpha(255);

            if (bigGap && durationDay > 1) {
                int height = getHeight();
                int backgroundWidth = background.getWidth();
                for (int i = 0; i < durationDay; i++) {
                    int content = bigGapItemContentWidth;
                    int start = ((bigGapWidth * 2) + bigGapItemContentWidth) * i;

                    int width = content;
                    int loop = 0;
                    // tile the pattern bitmap across the day's content, at most 1000 tiles
                    while (width > 0 && loop < 1000) {
                        // content minus width is how much of the day is already tiled; with
                        // content 100 and a 40-pixel bitmap, tiles begin at start+0 and start+40,
                        // and the third covers start+80 to start+100.
                        int left = start + content-width;
                        if (width > backgroundWidth) {
                            gridRectF.set(left, 0, left + backgroundWidth, height);
                            canvas.drawBitmap(background, null, gridRectF, paint);
                            width -= backgroundWidth;
                        } else {
                            gridRectF.set(left, 0, left + width, height);
                            // The source rect crops the bitmap to the remaining width, so the last
                            // tile is cut rather than stretched; in the example above it uses the
                            // bitmap's left 20 pixels.
                            canvas.drawBitmap(background, new Rect(0, 0, width, background.getHeight()), gridRectF, paint);
                            width = 0;
                        }
                        loop +=1;
                    }
                }
            }else{
                int width = getWidth();
                int height = getHeight();
                int backgroundWidth = background.getWidth();

                // left counts the width still uncovered, so each tile begins at width minus left;
                // with width 90 and a 40-pixel bitmap the tiles cover 0–40, 40–80 and a cropped
                // 80–90.
                int left = width;
                int loop = 0;

                // tile the pattern bitmap across the chip, at most 1000 tiles
                while (left > 0 && loop < 1000) {
                    if (left > backgroundWidth) {
                        gridRectF.set(width-left, 0, (width - left) + backgroundWidth, height);
                        canvas.drawBitmap(background, null, gridRectF, paint);
                        left -= backgroundWidth;
                    } else {
                        gridRectF.set(width-left, 0, width, height);
                        canvas.drawBitmap(background, new Rect(0, 0, left, background.getHeight()), gridRectF, paint);
                        left = 0;
                    }
                    loop +=1;
                }
            }
        }

        // The title is drawn last so it sits above the fill and the pattern.
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(timelineItem.getTextColor());

        if(getContext()!=null) {
            Resources res = getContext().getResources();
            // Chips no taller than half the middle hour height get the small text size and small
            // padding. Since the verticalPadding field is overwritten here, it follows the chip's
            // height at each draw.
            int chipSmallFont = res.getDimensionPixelSize(R.dimen.grid_hour_height_middle)/2;
            if (getHeight() > chipSmallFont) {
                paint.setTextSize(res.getDimensionPixelSize(R.dimen.timely_chip_normal_text_size));
                verticalPadding = res.getDimensionPixelSize(R.dimen.chip_grid_vertical_padding);
            } else {
                paint.setTextSize(res.getDimensionPixelSize(R.dimen.timely_chip_small_text_size));
                verticalPadding = res.getDimensionPixelSize(R.dimen.chip_grid_vertical_small_padding);
            }
        }

        // Only HALF_TRANSPARENT meets this condition, and its title alpha becomes 92 of 255.
        if (!ViewType.SOLID.equals(viewType) && ViewType.HALF_TRANSPARENT.equals(viewType)) {
            paint.setAlpha(92);
        }

        // The TextPaint copies the paint's current color, alpha and text size, so it must be made
        // after the changes above.
        TextPaint tp = new TextPaint(paint);

        int horizontalPadding = getHorizontalPadding();

        // With width 200, padding 8 and title offset 20, the text gets 164 pixels; when nothing is
        // left, no title is drawn.
        int textWidth = getWidth() - horizontalPadding * 2 - durationShowTaskTitleStartPosition;
        if (textWidth <= 0) {
            return;
        }

        String text = timelineItem.getTitle();
        if (StringUtils.isNotEmpty(text)) {
            // Wraps at textWidth with no extra line spacing and with font padding included.
            StaticLayout layout = new StaticLayout(text, tp, textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            int height = getHeight();
            // Keeps the longest title prefix whose layout is still shorter than the chip. Prefixes
            // are measured at textWidth too. If even the empty prefix is too tall, the loop stops
            // at once and the full-title layout is kept.
            if (layout.getHeight() > height) {
                // keep the longest title prefix that still fits the chip height
                int i = 0;
                while (i < text.length()) {
                    String string = text.substring(0, i);

                    StaticLayout prefixLayout = new StaticLayout(string, tp,
                            textWidth,
                            Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

                    // The loop grows the prefix one character at a time, so the cost grows with
                    // title length.
                    if (prefixLayout.getHeight() >= height) {
                        break;
                    }

                    i++;
                    layout = prefixLayout;
                }
            }

            // Moves the origin to the text's top-left corner, past the padding and the title
            // offset, before the layout draws at its own origin.
            canvas.translate(horizontalPadding + durationShowTaskTitleStartPosition, getVerticalPadding());
            layout.draw(canvas);
        }
    }

    private int getVerticalPadding() {
        return verticalPadding;
    }

    private int getHorizontalPadding() {
        return horizontalPadding;
    }

    /**
     * postInvalidate lets this be called off the UI thread; the new type shows on the next draw.
     */
    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
        postInvalidate();
    }

    public Rect getGridCoordinates() {
        return new Rect(gridLeft, gridTop, gridRight, gridBottom);
    }

    public void setAndInitItem(TimelineItem item) {
        setItem(item);
    }

    /**
     * A null item is ignored and the current item stays; any other item is wrapped so both setItem
     * paths end in the TimeSpan overload.
     */
    public void setItem(TimelineItem item) {
        if (item != null) {
            setItem(new TimelyItemWrapper(item));
        }
    }

    public void setItem(TimeSpan item) {
        if (item != null) {
            // When the new span's item differs from the current one, both fields are cleared and
            // then set to the new values at once. Either way the chip ends up holding the new item
            // and span, and a null span changes nothing.
            TimelineItem timelineItem = item.getTimelineItem();
            if (this.timelineItem != null) {
                if (this.timelineItem != timelineItem) {
                    this.timelineItem = null;
                    this.wrappedItem = null;
                }
            }
            this.timelineItem = timelineItem;
            this.wrappedItem = item;
        }
    }

    @Override
    public TimelineItem getTimelineItem() {
        return timelineItem;
    }

    @Override
    public void setPartition(int part) {
        // This and the other TimeSpan methods that call wrappedItem need setItem to have been
        // called first.
        wrappedItem.setPartition(part);
    }

    @Override
    public int getStartTime() {
        // Start and end times come from the item's minutes of the day, not from the wrapped span.
        return timelineItem.getStartMinuteOfDay();
    }

    @Override
    public int getEndTime() {
        return timelineItem.getDueMinuteOfDay();
    }

    @Override
    public void setItemWith(int w) {
        wrappedItem.setItemWith(w);
    }

    @Override
    public int getItemWith() {
        return wrappedItem.getItemWith();
    }

    @Override
    public int getPartition() {
        return wrappedItem.getPartition();
    }

    @Override
    public void setMaxPartitions(int maxParts) {
        wrappedItem.setMaxPartitions(maxParts);
    }

    @Override
    public int getMaxPartitions() {
        return wrappedItem.getMaxPartitions();
    }

    @Override
    public final boolean isAllDay() {
        return wrappedItem.isAllDay();
    }

    @Override
    public int getEndDay() {
        return wrappedItem.getEndDay();
    }

    @Override
    public int getStartDay() {
        return wrappedItem.getStartDay();
    }

    @Override
    public long getStartMillis() {
        return wrappedItem.getStartMillis();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Only passes the listener to View; onTouchEvent above is unchanged.
        super.setOnTouchListener(l);
    }

    @Override
    public long getEndMillis() {
        return wrappedItem.getEndMillis();
    }

    public void setDurationShowTaskTitleStartPosition(int durationShowTaskTitleStartPosition) {
        // Like the other setters used by onDraw, this does not invalidate, so the change shows on
        // the next draw.
        this.durationShowTaskTitleStartPosition = durationShowTaskTitleStartPosition;
    }

    public interface OnLongPressListener {
        /**
         * Gets the chip and the press point in the chip's own pixel coordinates.
         */
        void onLongPress(TimelyChip view, Point point);
    }

}
