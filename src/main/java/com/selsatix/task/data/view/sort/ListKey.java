package com.selsatix.task.data.view.sort;

/**
 * Something a list is keyed or grouped by: an option of a list chooser, or the section of a row.
 * ordinal() orders and identifies it, name() is its plain label and getKey() the key it is saved
 * under.
 */
public interface ListKey {

  int ordinal();

  String name();

  String getKey();

  boolean isSelected();
}
