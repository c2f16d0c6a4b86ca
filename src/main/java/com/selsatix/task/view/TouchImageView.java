/*
 * Shows a bitmap through an image matrix that the user can drag, pinch-scale and double-tap to
 * zoom, with a quarter-turn rotation count that changes how the image is fitted. The touch
 * listener rebuilds baseMatrix on each event from suppMatrix, a snapshot taken when a gesture
 * starts, and then feeds the event to a GestureDetector for double taps. fitToScreen works out the
 * fit scale minScale and rebuilds both matrices whenever the view size or drawable changes. Zoom
 * animations run on background threads that post 28 precomputed matrices to animationHandler.
 * While they run, canTouch is false and touches are ignored; some end with a refit.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.utils.DensityUtils;

import java.io.File;

/**
 * Image view with drag, pinch zoom, double tap zoom and rotation support.
 */
public class TouchImageView extends ImageView {
    /**
     * These run while the view is being constructed, so they start at 0; onSizeChanged and
     * fitToScreen later store the real view size and the image size.
     */
    private int viewWidth = super.getWidth();
    private int viewHeight = super.getHeight();
    /**
     * Holds the bitmap size in view orientation: fitToScreen swaps width and height for odd
     * quarter turns.
     */
    private int imageWidth = super.getWidth();
    private int imageHeight = super.getHeight();

    /**
     * baseMatrix is the matrix on screen; suppMatrix is the snapshot each move rebuilds from, so a
     * move applies the total change since the gesture began instead of adding small steps.
     */
    Matrix baseMatrix = new Matrix();
    Matrix suppMatrix = new Matrix();
    /**
     * 0 is no gesture, 1 (modeDrag) is a one-finger drag and 2 is a pinch zoom.
     */
    int touchMode = 0;

    private PointF lastPoint = new PointF();
    /**
     * Pivot for pinch scaling and for the pinch-release animation.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the second pointer went down; a pinch scales by the new spacing divided
     * by this.
     */
    private float oldDist = 1f;
    /**
     * Fit scale from fitToScreen; dragging is allowed only above it, and it decides which way a
     * double tap zooms.
     */
    float minScale = 1f;
    /**
     * One buffer shared by every getMatrixValue call, so each call overwrites it and the value
     * must be read straight away.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Count of quarter turns; only rotation % 4 is used, and setImageDrawable resets it to 0.
     */
    private int rotation = 0;
    /**
     * True for odd quarter turns. A 90 degree rotation moves the scale into the skew slots: rotate
     * then scale by s gives MSCALE_X 0 and MSKEW_X -s, so scale is read from MSKEW_X.
     */
    boolean rotated = false;

    private final int modeNone = 0;
    private final int modeDrag = 1;

    /**
     * Written by animation threads and read on the UI thread, hence volatile; while false, onTouch
     * swallows every event.
     */
    volatile boolean canTouch = true;

    /**
     * Worker threads post here instead of touching the view: message 0 copies the matrix it carries
     * into baseMatrix and applies it, and message 1 refits and recenters the image via fitToScreen.
     */
    Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                baseMatrix.set((Matrix) msg.obj);
                setImageMatrix(baseMatrix);
                break;
            case 1:
                fitToScreen();
                break;
            }
        }
    };

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        // This placeholder translate is replaced by fitToScreen once both a bitmap and a view size
        // exist.
        baseMatrix.setTranslate(1f, 1f);
        setImageMatrix(baseMatrix);
        // Only the MATRIX scale type makes ImageView draw with the matrix set through
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureHandler());
        setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, and the gesture detector is not fed, so no
                // double tap can start mid-animation.
                if (!canTouch) {
                    return true;
                }
                MultiTouchEvent rawEvent = MultiTouchEvent.wrap(event);
                switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshot at first contact; drags are measured from here and from lastPoint.
                    suppMatrix.set(baseMatrix);
                    lastPoint.set(rawEvent.getX(), rawEvent.getY());
                    touchMode = modeDrag;
                    break;
                case MotionEvent.ACTION_UP: {
                    int xDiff = (int) Math.abs(rawEvent.getX() - lastPoint.x);
                    int yDiff = (int) Math.abs(rawEvent.getY() - lastPoint.y);
                    // A lift within 15 px of the down point on both axes counts as a click: down
                    // (100,100), up (110,108) gives diffs 10 and 8.
                    if (xDiff < 15 && yDiff < 15) {
                        performClick();
                    }
                }
                // ACTION_UP has no break and runs on into this branch, so the final lift also
                // settles the zoom and resets touchMode.
                case MotionEvent.ACTION_POINTER_UP:
                    // 2 is the zoom mode
                    if (touchMode == 2) {

                        // make sure the min scale will not less than minScale
                        final float curScale = getScaleFromMatrix(baseMatrix);
                        // curScale is the scale the pinch reached and totalMatrixScale the scale
                        // at pinch start. Frames scale startMatrix by fixedScale /
                        // totalMatrixScale, so each frame lands on the absolute scale fixedScale.
                        final float totalMatrixScale = getScaleFromMatrix(suppMatrix);
                        // Copied on the UI thread before the worker starts, so later changes to
                        // suppMatrix cannot alter the frames.
                        final Matrix startMatrix = new Matrix(suppMatrix);
                        // Only a pinch that ends below the fit scale is animated back. Pinched
                        // from 1.0 to 0.6 with minScale 1.0: subScale 0.4, each frame adds about
                        // 0.0143, and frame 28 reaches 1.0.
                        if (curScale < minScale) {

                            new Thread(new Runnable() {
                                public void run() {
                                    synchronized (this) {
                                        // Frames 1 to 27 post message 0 with the step matrix.
                                        // Frame 28 posts message 1, which ignores its matrix and
                                        // calls fitToScreen, so the image ends recentered at the
                                        // fit scale.
                                        int num = 28;
                                        canTouch = false;
                                        // LinearInterpolator returns its input unchanged, so the
                                        // scale steps are equal.
                                        Interpolator interpolator = new LinearInterpolator();
                                        float subScale = Math.abs(minScale - curScale);

                                        for (int i = 1; i <= num; i++) {
                                            float fixedScale = interpolator.getInterpolation(i
                                                    * (subScale / num)) + curScale;
                                            float newScale = fixedScale / totalMatrixScale;
                                            Matrix step = new Matrix(startMatrix);
                                            // With an odd rotation the pivot coordinates are
                                            // passed with x and y swapped.
                                            if (!rotated) {
                                                step.postScale(newScale, newScale,
                                                        midPoint.x, midPoint.y);
                                            } else {
                                                step.postScale(newScale, newScale,
                                                        midPoint.y, midPoint.x);
                                            }

                                            animationHandler
                                                    .obtainMessage(i == num ? 1 : 0, step).sendToTarget();
                                            DensityUtils.waitFrame();
                                        }
                                        canTouch = true;
                                    }
                                }
                            }).start();
                        }
                    }

                    // Lifting either of two fingers ends the pinch; the remaining finger's moves
                    // then do nothing until the next ACTION_DOWN.
                    touchMode = modeNone;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Fingers 10 px apart or less, or a distance read of 0 after an exception,
                    // leave the mode as drag.
                    oldDist = getDistance(rawEvent);
                    AppLog.logDebug("Touch", "oldDist=" + oldDist + " 10.0");
                    if (oldDist > 10f) {
                        suppMatrix.set(baseMatrix);
                        // The pinch pivots on the midpoint of the first two pointers.
                        midPoint.set((rawEvent.getX(0) + rawEvent.getX(1)) / 2,
                                (rawEvent.getY(0) + rawEvent.getY(1)) / 2);
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == modeDrag) {
                        // Dragging needs the image zoomed past the fit scale; at the fit scale it
                        // stays put.
                        if (getScaleFromMatrix(suppMatrix) > minScale) {
                            baseMatrix.set(suppMatrix);

                            // These are total offsets from the down point, applied to the
                            // snapshot.
                            float xDiff = rawEvent.getX() - lastPoint.x;
                            float yDiff = rawEvent.getY() - lastPoint.y;

                            // correct left and right
                            float maxX = viewWidth / 2;
                            float x = getMatrixValue(baseMatrix, Matrix.MTRANS_X);

                            // After 90 or 180 degrees about the origin, the image lies left of its
                            // translation, so the scaled width is subtracted to get its left edge.
                            if (rotation % 4 == 1 || rotation % 4 == 2) {
                                x -= getScaleFromMatrix(baseMatrix) * imageWidth;
                            }
                            if (xDiff > 0) {
                                if (x + xDiff > maxX) {
                                    xDiff = maxX - x;
                                }
                            } else {
                                if ((x + getScaleFromMatrix(baseMatrix) * imageWidth + xDiff) <= maxX) {
                                    xDiff = maxX
                                            - (x + getScaleFromMatrix(baseMatrix) * imageWidth);
                                }
                            }

                            // correct up and down

                            float maxY = viewHeight / 2;
                            float y = getMatrixValue(baseMatrix, Matrix.MTRANS_Y);

                            // After 180 or 270 degrees the image lies above its translation, so
                            // the scaled height is subtracted to get its top edge.
                            if (rotation % 4 == 2 || rotation % 4 == 3) {
                                y -= getScaleFromMatrix(baseMatrix) * imageHeight;
                            }
                            if (yDiff > 0) {
                                if (y + yDiff > maxY) {
                                    yDiff = maxY - y;
                                }
                            } else {
                                if ((y + getScaleFromMatrix(baseMatrix) * imageHeight + yDiff) <= maxY) {
                                    yDiff = maxY
                                            - (y + getScaleFromMatrix(baseMatrix) * imageHeight);
                                }
                            }

                            baseMatrix.postTranslate(xDiff, yDiff);
                            midPoint.set(xDiff, yDiff);
                        }
                    } else if (touchMode == 2) {
                        // Each pinch move scales the snapshot by the spacing ratio around
                        // midPoint: oldDist 200 and newDist 300 give 1.5. Readings of 10 px or
                        // less keep the previous matrix.
                        float newDist = getDistance(rawEvent);
                        AppLog.logDebug("Touch", "newDist=" + newDist);
                        if (newDist > 10f) {
                            baseMatrix.set(suppMatrix);
                            float scale = newDist / oldDist;
                            baseMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
                }
                // Applied after every handled event, including those that changed nothing.
                setImageMatrix(baseMatrix);

                // perform gesture recognize
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Reports whether the image can still pan in the asked direction, using the absolute x
     * translation as the offset into the scaled image. Example: width 1000 at scale 2 is 2000
     * wide, view 1080, translation -920: direction 1 gives 2001 >= 2000, so false; direction -1
     * gives true. An image narrower than the view never scrolls.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        float currentX = Math.abs(getMatrixValue(baseMatrix, Matrix.MTRANS_X));
        int scaleWidth = Math.round(imageWidth * getScaleFromMatrix(baseMatrix));
        if (scaleWidth < viewWidth) {
            return false;
        } else if (currentX + direction <= 0) {
            return false;
        } else if (currentX + viewWidth + direction >= scaleWidth) {
            return false;
        }
        return true;
    }

    private float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    protected final float getScaleFromMatrix(Matrix matrix) {
        // Takes the absolute value of one matrix entry, which is the scale only for a uniform
        // scale combined with a quarter-turn rotation.
        float value = getMatrixValue(matrix, rotated ? Matrix.MSKEW_X : Matrix.MSCALE_X);
        return Math.abs(value);
    }

    private float getScale() {
        float value = getMatrixValue(baseMatrix, rotated ? Matrix.MSKEW_X : Matrix.MSCALE_X);
        return Math.abs(value);
    }

    public int getRotate() {
        // Turns the quarter-turn count into degrees: rotation 5 gives 90.
        return (rotation % 4) * 90;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Any drawable that isn't a BitmapDrawable clears the bitmap, so no fit is done; a null
            // drawable keeps the previous bitmap and rotation.
            bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            rotation = 0;
            // ImageView's constructor can set a drawable before this class's field initialisers
            // have run, when baseMatrix is still null.
            if (baseMatrix != null) {
                fitToScreen();
            }
        }
    }

    private File file;

    private Bitmap bitmap;

    public File getFile() {
        return file;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The refit uses the new size and returns at once if no bitmap is set yet.
        viewWidth = w;
        viewHeight = h;
        fitToScreen();
    }

    /**
     * Example: a 2000x1000 bitmap in a 1080x1920 view at rotation 0 gives ratios 1.92 and 0.54, so
     * minScale is 0.54. The image is 1080x540, translated by (0, 690). At rotation 1 the sizes
     * swap, minScale is 0.96 and tx is 60 + 960 = 1020.
     */
    public final void fitToScreen() {
        if (bitmap == null) {
            return;
        }
        if (rotation % 2 == 0) {
            rotated = false;
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        } else {
            rotated = true;
            imageWidth = bitmap.getHeight();
            imageHeight = bitmap.getWidth();
        }

        // if image fits the screen, then show it in original size
        if (viewWidth > imageWidth && viewHeight > imageHeight) {
            minScale = 1f;
        } else {
            // calculate the Matrix scale
            if (((float) viewHeight / imageHeight) >= ((float) viewWidth / imageWidth)) {
                minScale = ((float) viewWidth / imageWidth);
            } else {
                // the screen width or height fits the image's width or height
                minScale = ((float) viewHeight / imageHeight);
            }
        }
        // Order matters: rotate about the origin, scale about the origin, then translate. The
        // extra offsets below move the rotated image back out of the negative quadrant.
        baseMatrix.reset();
        suppMatrix.reset();
        baseMatrix.postRotate((rotation % 4) * 90, 0, 0);
        setImageMatrix(baseMatrix);

        baseMatrix.postScale(minScale, minScale, 0, 0);
        setImageMatrix(baseMatrix);

        float m1 = (float) viewWidth;
        float width = imageWidth * minScale;
        float m2 = (float) viewHeight;
        float height = imageHeight * minScale;
        float translateX = (m1 - width) / 2;
        float translateY = (m2 - height) / 2;

        if (rotation % 4 == 1) {
            translateX += imageWidth * minScale;
        } else if (rotation % 4 == 2) {
            translateX += imageWidth * minScale;
            translateY += imageHeight * minScale;
        } else if (rotation % 4 == 3) {
            translateY += imageHeight * minScale;
        }

        baseMatrix.postTranslate(translateX, translateY);
        setImageMatrix(baseMatrix);
        // Resyncing the snapshot makes the next gesture and the release animation start from the
        // fitted state.
        suppMatrix.set(baseMatrix);
    }

    public void setMyGestureListener(ImageGestureListener listener) {
        this.gestureListener = listener;
    }

    /** handle basic gesture */
    private GestureDetector gestureDetector;
    private ImageGestureListener gestureListener;

    public interface ImageGestureListener {

    }

    /**
     * Euclidean distance between pointers 0 and 1; any exception while reading them gives 0, which
     * callers treat as below their 10 px threshold.
     */
    private static float getDistance(MultiTouchEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            return 0;
        }

    }

    public interface SingleTapListener {

    }

    private SingleTapListener singleTapListener;

    public void setTouchImageViewSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    /**
     * Only onDoubleTap acts; the other overrides just return true.
     */
    final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        private final int zoomInMode = 1;
        private final int zoomOutMode = 2;

        private PointF doubleTapPoint = new PointF();

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        /** when single tap up */
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }

        /** if user tap quickly and confirmed as single no 2nd tap coming */
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return true;
        }

        /** execute when double tap screen */
        public boolean onDoubleTap(MotionEvent event) {
            // A double tap at or below the fit scale zooms in to twice minScale around the tap
            // point; otherwise it zooms back to minScale. doubleTapPoint is updated only when
            // zooming in, so a zoom-out pivots on the earlier tap.
            if (getScale() <= minScale) {
                doubleTapPoint.set(event.getX(), event.getY());
                animateZoom(zoomInMode);
            } else {
                animateZoom(zoomOutMode);
            }
            return true;
        }

        /**
         * Uses the same 28-frame scheme as the pinch release, scaling suppMatrix's copy. Zoom in
         * from 0.54 to 1.08 adds about 0.0193 per frame; zoom out from 3 to 1 takes about 0.0714
         * off per frame.
         */
        private void animateZoom(final int mode) {
            final float curScale = getScaleFromMatrix(baseMatrix);
            final float totalMatrixScale = getScaleFromMatrix(suppMatrix);
            final Matrix startMatrix = new Matrix(suppMatrix);

            new Thread(new Runnable() {
                public void run() {
                    synchronized (this) {
                        final int num = 28;
                        canTouch = false;
                        Interpolator interpolator = new LinearInterpolator();

                        float targetScale;
                        if (mode == zoomInMode) {
                            targetScale = minScale * 2;
                        } else {
                            targetScale = minScale;
                        }

                        float subScale = Math.abs(targetScale - curScale);

                        for (int i = 1; i <= num; i++) {
                            float fixedScale;
                            if (mode == zoomInMode) {
                                fixedScale = interpolator.getInterpolation(i * (subScale / num))
                                        + curScale;
                            } else {
                                fixedScale = curScale
                                        - interpolator.getInterpolation(i * (subScale / num));
                            }
                            float newScale = fixedScale / totalMatrixScale;

                            Matrix step = new Matrix(startMatrix);
                            if (!rotated) {
                                step.postScale(newScale, newScale, doubleTapPoint.x,
                                        doubleTapPoint.y);
                            } else {
                                step.postScale(newScale, newScale, doubleTapPoint.y,
                                        doubleTapPoint.x);
                            }

                            // Zoom-in frames all post message 0, so the image stays at the
                            // animated matrix; zoom-out ends with message 1, which refits and
                            // recenters.
                            if (mode == zoomOutMode && i == num) {
                                animationHandler.obtainMessage(1, step).sendToTarget();
                            } else {
                                animationHandler.obtainMessage(0, step).sendToTarget();
                            }
                            DensityUtils.waitFrame();
                        }

                        canTouch = true;
                    }
                }
            }).start();
        }
    }

}
