package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.selsatix.task.utils.DensityUtils;

/**
 * The track of a seek bar: a thin rounded bar across the full width, centred vertically in the
 * bounds. Callers set the track colour on {@link #paint}.
 */
public class SeekBarBackgroundDrawable extends Drawable {

    /** Track height in dp; ClipProgressDrawable draws its progress with the same height. */
    static final int TRACK_HEIGHT_DP = 2;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float trackHeight;
    private final RectF rect = new RectF();

    public SeekBarBackgroundDrawable(Context context) {
        trackHeight = DensityUtils.dpToPx(context, TRACK_HEIGHT_DP);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float top = bounds.exactCenterY() - trackHeight / 2f;
        rect.set(bounds.left, top, bounds.right, top + trackHeight);
        float radius = trackHeight / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
