package com.selsatix.task.data.view;

import android.view.View;

/**
 * Click on a row of a RecyclerView list, with the row's adapter position.
 */
public interface OnItemClickListener {

  void onItemClick(View view, int position);
}
