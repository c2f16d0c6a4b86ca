package com.selsatix.task.activity.quickdate;

import androidx.fragment.app.Fragment;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.DueData;

/**
 * The fragment of the detail pane that holds one task (taskId, opened from sourceId, -1 for
 * none). Changes made outside it, by the date picker for example, reach the task through its
 * listener.
 */
public abstract class DetailHostFragment extends Fragment {

  public long taskId = -1L;
  public long sourceId = -1L;
  public Listener listener;

  /**
   * Forgets the task held.
   */
  public void reset() {
    taskId = -1L;
    sourceId = -1L;
  }

  /**
   * True while the held task takes no changes (it is read-only for the current user).
   */
  public abstract boolean isLocked();

  /**
   * The pane became visible or gone.
   */
  public abstract void onVisibilityChanged(int visibility);

  public interface Listener {
    void onItemChanged(long taskId, long sourceId);

    void onLabelChanged(long taskId, String reminder);

    void onCustomDateChanged(long dueDate, Constants.TaskKind kind, String extraReminder);

    void onTaskChanged(long dueDate, DueData changed);
  }
}
