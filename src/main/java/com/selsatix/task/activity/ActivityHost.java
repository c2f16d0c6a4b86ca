package com.selsatix.task.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.selsatix.task.data.Task2;

/**
 * A screen part that shows one task under a toolbar: the toolbar controllers read its task and
 * how the task may be edited to choose the menu.
 */
public abstract class ActivityHost extends Fragment {
  /** The task shown; null while none is. */
  public Task2 task;

  /** The panel the task lies in; expanded (state 3) it fills the screen. */
  public BottomSheetBehavior<View> panelLayout;

  /** Whether the task is shown without editing (e.g. a shared list the user may only read). */
  public abstract boolean isReadOnly();

  /** Whether the task lies in the trash. */
  public abstract boolean isTrashList();

  /** Whether the task is edited as text (not as a checklist). */
  public abstract boolean isTextMode();
}
