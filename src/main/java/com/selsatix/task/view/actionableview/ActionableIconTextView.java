package com.selsatix.task.view.actionableview;

import android.content.Context;
import android.util.AttributeSet;

import com.selsatix.task.view.IconTextView;

/**
 * An icon glyph that acts as a button (a toolbar's back or restore icon).
 */
public class ActionableIconTextView extends IconTextView {

  public ActionableIconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
