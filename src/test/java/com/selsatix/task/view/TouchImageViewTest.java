/*
 * Drives TouchImageView with hand-built touch events. touch makes one pointer per given x, ids
 * from 0, all at y 200, and scale reads the x scale from the view's image matrix. The test fits an
 * 800 pixel bitmap into a 400 pixel view, pinches two fingers from 200 apart to 300 apart, checks
 * the scale grows by the same ratio, then checks a short tap counts as one click.
 */
package com.selsatix.task.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen picture view: a large picture is fitted to the view, two fingers spread apart
 * zoom it from the fitted scale, and a tap is a click.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

  private static MotionEvent touch(int action, float... xs) {
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
    for (int i = 0; i < xs.length; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      coords[i].y = 200;
    }
    // Arguments after the coordinates are meta state 0, button state 0, x and y precision 1,
    // device id 0, edge flags 0, source 0 and flags 0; down and event times are both 0.
    return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  private static float scale(TouchImageView view) {
    float[] values = new float[9];
    view.getImageMatrix().getValues(values);
    return values[Matrix.MSCALE_X];
  }

  @Test
  public void aLargePictureIsFittedZoomedByPinchingAndTappedAsAClick() {
    TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet().build());
    // Laid out without a measure pass to give the view fixed 400 by 400 bounds before the bitmap
    // arrives.
    view.layout(0, 0, 400, 400);
    view.setImageBitmap(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
    // Fitting 800 pixels into 400 gives 400 / 800 = 0.5.
    assertEquals(0.5f, scale(view), 0.001f);

    view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
    // Pointer index 1 is shifted into the action so the event reports the second finger going
    // down.
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 350));
    // The fingers go from 100 and 300, 200 apart, to 50 and 350, 300 apart; the ratio 1.5 times
    // the fitted 0.5 gives 0.75.
    assertEquals(0.75f, scale(view), 0.001f);
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 350));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50));

    AtomicInteger clicks = new AtomicInteger();
    // Set only after the pinch, so clicks during the pinch are not counted.
    view.setOnClickListener(v -> clicks.incrementAndGet());
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
    // The finger moves 5 pixels between down and up and still counts as one click.
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 205));
    assertEquals(1, clicks.get());
  }
}
