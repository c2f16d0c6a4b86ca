package com.selsatix.task.addkey;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

/**
 * Base of the list action modes (batch selection, completed list, trash). It keeps the activity
 * that started the mode and the running mode; actionMode is set by the subclass in
 * onCreateActionMode and cleared in onDestroyActionMode, so it is non-null exactly while the mode
 * is shown.
 */
public abstract class BaseActionModeCallback implements ActionMode.Callback {

  protected final AppCompatActivity activity;
  protected ActionMode actionMode;

  public BaseActionModeCallback(AppCompatActivity activity) {
    this.activity = activity;
  }

  /**
   * True while the action mode is shown.
   */
  public final boolean isActive() {
    return actionMode != null;
  }

  /**
   * Closes the running mode; the framework then calls onDestroyActionMode. Does nothing when no
   * mode is shown.
   */
  public final void finish() {
    if (actionMode != null) {
      actionMode.finish();
    }
  }

  /**
   * Asks the running mode to prepare again, which runs onPrepareActionMode and with it the
   * subclass's updateTitle.
   */
  public final void refreshTitle() {
    if (actionMode != null) {
      actionMode.invalidate();
    }
  }

  /**
   * Writes the selected count into the mode's title view.
   */
  public abstract void updateTitle();

  /**
   * Only modes with an assign item act on this.
   */
  public void setAssignEnabled(boolean enable) {
  }

  /**
   * Only modes with a merge item act on this.
   */
  public void setMergeEnabled(boolean enable) {
  }

  /**
   * Only modes with a merge item act on this.
   */
  public void hideMergeItem() {
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // The subclasses update their title before calling here, so the mode counts as updated.
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    // The subclasses drop the stored mode and reset their adapter after this call.
  }

  /**
   * What a list hears from its action mode: the selection mode started (the menu is ready), the
   * old selection is to be cleared, and the mode was closed.
   */
  public interface BaseActionListener {
    void onSelectionStarted();

    void onSelectionCleared();

    void onDestroyActionMode(ActionMode mode);
  }
}
