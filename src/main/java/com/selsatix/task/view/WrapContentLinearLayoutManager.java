package com.selsatix.task.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for lists inside dialogs, whose RecyclerView is as tall as its rows
 * (wrap_content). LinearLayoutManager measures its rows for such a RecyclerView itself.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

  public WrapContentLinearLayoutManager(Context context) {
    super(context);
  }
}
