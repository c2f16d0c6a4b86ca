package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view that holds the share target list, kept by ShareListAdapter. */
public class DragView extends FrameLayout {

  public DragView(Context context) {
    super(context);
  }

  public DragView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
