package com.selsatix.task.activity.quickdate;

import androidx.fragment.app.Fragment;

/**
 * A list shown in the main pane of the main screen. The controller hands it the back key when no
 * drawer, detail or calendar pane takes it first.
 */
public abstract class BaseListFragment extends Fragment {

  /**
   * Returns true when the list used the back key itself, false to let the activity handle it.
   */
  public abstract boolean onBackPressed();
}
