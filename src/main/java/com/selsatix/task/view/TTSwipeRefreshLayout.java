package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh container; SwipeRefreshHelper gives it the theme's colours.
 */
public class TTSwipeRefreshLayout extends SwipeRefreshLayout {

  public TTSwipeRefreshLayout(Context context) {
    super(context);
  }

  public TTSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
