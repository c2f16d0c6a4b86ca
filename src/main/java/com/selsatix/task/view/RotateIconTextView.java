/*
 * A text view that rotates its whole drawing about its center when the layout is right-to-left.
 * The angle comes from an XML attribute or a setter and defaults to 180 degrees.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.selsatix.task.res.R;
import com.selsatix.task.utils.AppUtils;

public class RotateIconTextView extends IconTextView {
    /**
     * Decided once, from AppUtils.isRightToLeft, when the view is constructed. A later direction
     * change does not update it.
     */
    private boolean rotationEnabled = false;
    private float degrees = 180f;

    public RotateIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RotateIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        rotationEnabled = AppUtils.isRightToLeft();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateIconTextView);
            // The attribute is read as an integer, so XML angles are whole degrees. It falls back
            // to 180 when absent.
            degrees = typedArray.getInteger(R.styleable.RotateIconTextView_rotateDegrees, 180);
            typedArray.recycle();
        }
    }

    public void setDegrees(float degrees) {
        // Only stores the angle; the next onDraw uses it.
        this.degrees = degrees;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rotationEnabled) {
            // Rotation is about the measured center, found by integer division, so a width of 25
            // puts the pivot at 12. Everything super.onDraw draws afterwards is rotated.
            canvas.rotate(degrees, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        }
        super.onDraw(canvas);
    }
}
