package com.selsatix.task.activities;

/**
 * Run when the stored value it watches has changed; PreferencesHelper keeps one per preference
 * key.
 */
public interface ChangeListener {

  void onChange();
}
