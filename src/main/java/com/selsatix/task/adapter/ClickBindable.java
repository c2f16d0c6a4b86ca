package com.selsatix.task.adapter;

import com.selsatix.task.data.view.OnItemClickListener;

/**
 * A row delegate whose rows report clicks to the listener the adapter hands on.
 */
public interface ClickBindable {

  void setOnItemClickListener(OnItemClickListener listener);
}
