/*
 * Builds a DragChipOverlay with 90 by 40 chips at given left edges, plus frame lists for
 * DragChipPositioner, keyed by Julian day, and for AllDayDragChipManager, keyed by a position 40
 * apart per row. Each drag test feeds three old frames and two new ones whose first key is either
 * one step later, dropping the leading frame, or the same, dropping the trailing one, then reads
 * the first chip's translationX. The last test lays out NewbieCalendarView, draws it once into a
 * bitmap and compares its cursor month with the current month.
 */
package com.selsatix.task.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Dragging a calendar chip keeps each chip's x when a frame at either end drops out, and the
 * month grid draws.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarDragAndGridTest {

  /**
   * Chip i gets index i, so getChildAt(0) below is the chip added first.
   */
  private static DragChipOverlay overlayWithChipsAt(int... lefts) {
    DragChipOverlay overlay = new DragChipOverlay(RuntimeEnvironment.getApplication());
    for (int i = 0; i < lefts.length; i++) {
      overlay.addChip(i, new Rect(lefts[i], 0, lefts[i] + 90, 40));
    }
    return overlay;
  }

  private static List<DragChipPositioner.DragChipFrame> dayFrames(int firstDay, int... lefts) {
    List<DragChipPositioner.DragChipFrame> frames = new ArrayList<>();
    for (int i = 0; i < lefts.length; i++) {
      DragChipPositioner.DragChipFrame frame = new DragChipPositioner.DragChipFrame();
      frame.setJulianDay(firstDay + i);
      frame.getFrameRect().set(lefts[i], 0, lefts[i] + 90, 40);
      frames.add(frame);
    }
    return frames;
  }

  private static List<AllDayDragChipManager.DragChipFrame> rowFrames(int firstTop, int... lefts) {
    List<AllDayDragChipManager.DragChipFrame> frames = new ArrayList<>();
    for (int i = 0; i < lefts.length; i++) {
      AllDayDragChipManager.DragChipFrame frame = new AllDayDragChipManager.DragChipFrame();
      // Rows sit 40 apart, matching the chip height, so a firstTop of 40 names the second row of a
      // list that starts at 0.
      frame.setPosition(firstTop + 40 * i);
      frame.getChipRect().set(lefts[i], 0, lefts[i] + 90, 40);
      frames.add(frame);
    }
    return frames;
  }

  @Test
  public void theKeptFirstChipKeepsItsXWhenTheLeadingOrTrailingDayDropsOut() {
    DragChipOverlay overlay = overlayWithChipsAt(0, 100, 200);
    DragChipPositioner positioner = new DragChipPositioner(overlay);
    // Skipping animation lets the assertion read translationX right after animateFrames returns.
    positioner.setSkipAnimation(true);
    // Old days 10, 11, 12 sit at 0, 100, 200; new days are 11 and 12, so chip 0 ends at 100, the x
    // the old day-11 frame had, not 500 from the new list.
    positioner.animateFrames(dayFrames(10, 0, 100, 200), dayFrames(11, 500, 600));
    assertEquals(100f, overlay.getChildAt(0).getTranslationX(), 0f);

    overlay = overlayWithChipsAt(0, 100, 200);
    positioner = new DragChipPositioner(overlay);
    positioner.setSkipAnimation(true);
    // New days 10 and 11 keep day 10 first, so chip 0 stays at 0, its old x.
    positioner.animateFrames(dayFrames(10, 0, 100, 200), dayFrames(10, 500, 600));
    assertEquals(0f, overlay.getChildAt(0).getTranslationX(), 0f);
  }

  @Test
  public void theKeptFirstAllDayChipKeepsItsXWhenTheLeadingOrTrailingRowDropsOut() {
    DragChipOverlay overlay = overlayWithChipsAt(0, 100, 200);
    AllDayDragChipManager manager = new AllDayDragChipManager(overlay);
    manager.setDragging(true);
    // Old rows 0, 40, 80 and new rows 40, 80: the leading row drops out and chip 0 ends at 100,
    // the x of the old row at 40.
    manager.animateFrameChanges(rowFrames(0, 0, 100, 200), rowFrames(40, 500, 600));
    assertEquals(100f, overlay.getChildAt(0).getTranslationX(), 0f);

    overlay = overlayWithChipsAt(0, 100, 200);
    manager = new AllDayDragChipManager(overlay);
    manager.setDragging(true);
    // New rows start at 0 again, so chip 0 keeps its x of 0.
    manager.animateFrameChanges(rowFrames(0, 0, 100, 200), rowFrames(0, 500, 600));
    assertEquals(0f, overlay.getChildAt(0).getTranslationX(), 0f);
  }

  @Test
  public void theMonthGridDrawsOnItsFirstLayout() {
    NewbieCalendarView view = new NewbieCalendarView(RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet().build());
    view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 700, 600);
    // Drawing into a 700 by 600 bitmap matching the layout; an exception on this first draw fails
    // the test.
    view.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));
    android.text.format.Time now = new android.text.format.Time();
    now.setToNow();
    // Time.month is zero-based, so the cursor's month is compared on the same base.
    assertEquals(now.month, view.getCursor().getMonth());
  }
}
