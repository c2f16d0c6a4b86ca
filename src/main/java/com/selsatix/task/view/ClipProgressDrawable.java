/*
 * Wraps another drawable and draws only the left part of it, with a width that follows the level,
 * inside a thin strip centred vertically in the bounds; alpha and color filter go through to the
 * wrapped drawable.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.selsatix.task.utils.DensityUtils;

/**
 * The progress layer of a seek bar: draws the wrapped drawable as a bar as thin as the
 * {@link SeekBarBackgroundDrawable} track, clipped from the left to the level that ProgressBar sets
 * (0 to 10000).
 */
public class ClipProgressDrawable extends Drawable {

    private static final int MAX_LEVEL = 10000;

    private final Drawable drawable;
    private final int trackHeight;
    private final Rect clipRect = new Rect();

    public ClipProgressDrawable(Drawable drawable, Context context) {
        this.drawable = drawable;
        // The track's dp height in pixels, so the bar lines up with the background track.
        trackHeight = DensityUtils.dpToPx(context, SeekBarBackgroundDrawable.TRACK_HEIGHT_DP);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // With bounds 40 px high and a 4 px track, top is 20 - 2 = 18 and bottom 22.
        int top = bounds.centerY() - trackHeight / 2;
        drawable.setBounds(bounds.left, top, bounds.right, top + trackHeight);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        // At level zero nothing is drawn.
        if (level == 0) {
            return;
        }
        Rect bounds = drawable.getBounds();
        // A 200 px bar at level 2500 shows 200 * 2500 / 10000 = 50 px; multiplying first keeps
        // integer division from rounding to zero.
        int width = bounds.width() * level / MAX_LEVEL;
        clipRect.set(bounds.left, bounds.top, bounds.left + width, bounds.bottom);
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(clipRect);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
