package com.selsatix.task.view.calendarlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

/**
 * A strip at the left or right end of the week pager: a drag that enters it turns the pager to the
 * week before or after.
 */
public class EdgeView extends View {

  public interface Callback {
    /** -1 for the week before, 1 for the week after. */
    void onEdgeEntered(int direction);
  }

  private Callback callback;

  public EdgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public boolean onDragEvent(DragEvent event) {
    if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED && callback != null) {
      View parent = (View) getParent();
      callback.onEdgeEntered(getLeft() < parent.getWidth() / 2 ? -1 : 1);
    }
    return true;
  }
}
