/*
 * Exposes a View's left and right edges as Integer properties that an animator can drive, so one
 * edge of a chip moves while the other stays put.
 */
package com.selsatix.task.view;

import android.util.Property;
import android.view.View;

/** The left and right edges of a drag chip, for its animators. */
public final class ChipBoundsProperties {

  private ChipBoundsProperties() {
  }

  public static final Property<View, Integer> LEFT = new Property<View, Integer>(Integer.class,
      "left") {
    @Override
    public Integer get(View view) {
      return view.getLeft();
    }

    @Override
    public void set(View view, Integer value) {
      // setLeft moves the edge without asking for a layout, so the parent's next layout pass can
      // overwrite it.
      view.setLeft(value);
    }
  };

  public static final Property<View, Integer> RIGHT = new Property<View, Integer>(Integer.class,
      "right") {
    @Override
    public Integer get(View view) {
      return view.getRight();
    }

    @Override
    public void set(View view, Integer value) {
      view.setRight(value);
    }
  };
}
