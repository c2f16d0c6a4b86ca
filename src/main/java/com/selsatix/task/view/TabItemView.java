package com.selsatix.task.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tab of a TabPageIndicator; index is the page it stands for.
 */
public class TabItemView extends AppCompatTextView {
  public int index;

  public TabItemView(Context context) {
    super(context);
  }
}
