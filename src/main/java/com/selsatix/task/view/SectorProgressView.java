package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress mark of a task row in the pomodoro task picker; the picker keeps it hidden.
 */
public class SectorProgressView extends View {

  public SectorProgressView(Context context) {
    super(context);
  }

  public SectorProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
