package com.selsatix.task.activities;

/**
 * An activity that can cover itself with a progress dialog while work started from it runs (a
 * token fetch before help opens, a report page being prepared). Adapters and help launches check
 * for it with instanceof and go on without a dialog when the activity is not one.
 */
public interface ActivityCallbacks {

  /**
   * Shows the dialog, or keeps the one already showing. {@code cancelable} lets back dismiss it.
   */
  void showProgressDialog(boolean cancelable);

  /**
   * Hides the dialog; does nothing when none is showing.
   */
  void hideProgressDialog();
}
