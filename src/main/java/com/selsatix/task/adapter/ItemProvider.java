package com.selsatix.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * What a row delegate reads from the adapter that hosts it: the row at a position, and the
 * context and inflater to build its views with.
 */
public interface ItemProvider<T> {

  T getItem(int position);

  Context getContext();

  LayoutInflater getLayoutInflater();
}
