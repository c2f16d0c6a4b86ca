package com.selsatix.task.view

/** Shows where a drag is: the hour under the finger and the minutes the item would take. */
interface HighlightController {
  fun onHourEntered(hour: GridHourDrawable)

  fun onHourExited(hour: GridHourDrawable)

  /** The minutes of the day from start to end; -1, -1 for none. */
  fun highlightRange(start: Int, end: Int)
}
