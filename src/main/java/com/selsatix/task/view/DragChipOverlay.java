package com.selsatix.task.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selsatix.task.date.TimelineItem;
import com.selsatix.task.resources.R;

/**
 * The layer over the activity's content where the chips of a dragged item are drawn: one chip a
 * day the item covers, placed at frames given in window coordinates and kept inside the drag
 * chip area.
 */
public class DragChipOverlay extends FrameLayout {

  /** Scratch space for the frame being placed. */
  public final Rect chipRect = new Rect();
  private final Rect dragChipArea = new Rect();
  private final int[] location = new int[2];
  private TimelineItem timelineItem;
  private DragChipAnimatorFactory animatorFactory;
  private DragChipPositioner.DragChipFactory chipFactory;

  public DragChipOverlay(Context context) {
    super(context);
    animatorFactory = new DragChipAnimatorFactory(
        getResources().getDimensionPixelOffset(R.dimen.drag_chip_elevation));
  }

  /** The activity's overlay, added over its content on first use; null without a content view. */
  public static DragChipOverlay getInstance(Activity activity) {
    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
    if (content == null) {
      return null;
    }
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i) instanceof DragChipOverlay) {
        return (DragChipOverlay) content.getChildAt(i);
      }
    }
    DragChipOverlay overlay = new DragChipOverlay(activity);
    content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return overlay;
  }

  public TimelineItem getTimelineItem() {
    return timelineItem;
  }

  /** The item whose chips are drawn. */
  public void setTimelineItem(TimelineItem timelineItem) {
    this.timelineItem = timelineItem;
  }

  public DragChipAnimatorFactory getAnimatorFactory() {
    return animatorFactory;
  }

  public DragChipPositioner.DragChipFactory getChipFactory() {
    return chipFactory;
  }

  public void setChipFactory(DragChipPositioner.DragChipFactory chipFactory) {
    this.chipFactory = chipFactory;
  }

  /** The window area the chips stay in. */
  public void setDragChipArea(Rect area) {
    dragChipArea.set(area);
  }

  /** A chip of the item at the window rect, as child index. */
  public void addChip(int index, Rect rect) {
    TimelyChip chip = new TimelyChip(getContext());
    chip.setItem(timelineItem);
    chip.setViewType(TimelyChip.ViewType.SOLID);
    chipRect.set(rect);
    measureChip(chip, chipRect.width(), chipRect.height());
    constrainChipRect(chipRect);
    chip.setTranslationX(chipRect.left);
    chip.setTranslationY(chipRect.top);
    addView(chip, Math.min(index, getChildCount()));
  }

  public void removeChip(int index) {
    if (index < getChildCount()) {
      removeViewAt(index);
    }
  }

  /**
   * The first chip of a pickup at the frame (window coordinates), spanning from begin to end of
   * its left edge.
   */
  public void layoutChip(Rect frame, int begin, int end) {
    if (getChildCount() == 0) {
      Rect rect = new Rect(frame.left + begin, frame.top, frame.left + end, frame.bottom);
      addChip(0, rect);
    }
  }

  public static void measureChip(View chip, int width, int height) {
    chip.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
    chip.layout(0, 0, chip.getMeasuredWidth(), chip.getMeasuredHeight());
  }

  /** Turns a window rect into this layer's coordinates, moved inside the drag chip area. */
  public void constrainChipRect(Rect rect) {
    if (!dragChipArea.isEmpty()) {
      if (rect.top < dragChipArea.top) {
        rect.offset(0, dragChipArea.top - rect.top);
      } else if (rect.bottom > dragChipArea.bottom && rect.height() < dragChipArea.height()) {
        rect.offset(0, dragChipArea.bottom - rect.bottom);
      }
    }
    getLocationInWindow(location);
    rect.offset(-location[0], -location[1]);
  }
}
