package com.selsatix.task.date;

/** Where the minutes of a day lie on the grid: hourHeight pixels an hour. */
public final class GridChipGeometry {

  public final int hourHeight;

  public GridChipGeometry(int hourHeight) {
    this.hourHeight = hourHeight;
  }

  public int toPixels(long minutes) {
    return (int) (minutes * hourHeight / 60);
  }

  public int toMinutes(int pixels) {
    return pixels * 60 / hourHeight;
  }
}
