package com.selsatix.task.activity.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/** A switch row of the widget settings screens. */
public class WidgetSwitchPreference extends SwitchPreferenceCompat {
  public WidgetSwitchPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
