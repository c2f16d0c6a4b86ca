package com.selsatix.task.activity.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/** A plain row of the widget settings screens; its summary shows the chosen value. */
public class WidgetPreference extends Preference {
  public WidgetPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
