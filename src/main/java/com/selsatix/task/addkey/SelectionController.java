/*
 * Contract for select-all, checking a position and asking about selection state.
 */
package com.selsatix.task.addkey;

public interface SelectionController {
  void setSelectAll(boolean selectAll);
  boolean isItemSelected(int position);
  boolean hasSelection();
}
