/*
 * Adds selection start and end callbacks to SelectionController.
 */
package com.selsatix.task.addkey;

public interface ListSelectionCallback extends SelectionController {
  void onSelectionStart();
  void onSelectionEnd();
}
