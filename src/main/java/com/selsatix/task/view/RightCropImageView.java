/*
 * The image is laid out by its own matrix, recomputed each time the view's frame is set.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/*
This ImageView scales the drawable to cover the frame and aligns it to the right edge.
 */
public class RightCropImageView extends AppCompatImageView {
    private Context context;

    public RightCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // MATRIX scale type makes the view draw the drawable through the image matrix set in
        // setFrame.
        setScaleType(ScaleType.MATRIX);
    }

    public RightCropImageView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int frameLeft, int frameTop, int frameRight,
                               int frameBottom) {
        // frameRight and frameBottom serve as the frame's width and height in the math below.
        Matrix matrix = getImageMatrix();

        float scaleFactor;

        Drawable d = getDrawable();
        int dWidth = 0;
        int dHeight = 0;
        if (d != null) {
            dWidth = getDrawable().getIntrinsicWidth();
            dHeight = getDrawable().getIntrinsicHeight();
        }

        // Cross-multiplies to compare aspect ratios without division. If the drawable is
        // relatively wider than the frame, it scales to the frame height; otherwise it scales to
        // the width.
        if (dWidth * frameBottom > frameRight * dHeight) {
            scaleFactor = (float) frameBottom / (float) dHeight;
        } else {
            scaleFactor = (float) frameRight / (float) dWidth;
        }

        matrix.setScale(scaleFactor, scaleFactor);

        // Pushes the scaled image left so its right edge meets the frame's right edge. A 200×100
        // drawable in a 100×100 frame scales by 1.0 and shifts by -100, so its left half is
        // cropped.
        float translateX = frameRight - (dWidth * scaleFactor);
        float translateY = 0;
        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);

        // The matrix is set before the frame is applied, so the new size draws with the matching
        // matrix.
        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    }
}
