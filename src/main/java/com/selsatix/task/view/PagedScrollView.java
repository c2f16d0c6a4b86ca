package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view of one calendar page, kept by PagedScrollManager.
 */
public class PagedScrollView extends ScrollView {

  public PagedScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
