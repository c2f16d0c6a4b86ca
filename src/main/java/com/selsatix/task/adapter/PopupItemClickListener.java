package com.selsatix.task.adapter;

import android.view.View;

/**
 * Receives a tap on a list or popup row: the row's view and its adapter position.
 */
public interface PopupItemClickListener {

  void onItemClick(View view, int position);
}
