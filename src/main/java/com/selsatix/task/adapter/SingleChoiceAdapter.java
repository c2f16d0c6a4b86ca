/*
 * Single-choice list adapter built on BaseChoiceAdapter that can mark one position as disabled.
 * The disabled position is reported as not enabled and gets a second view type with an unclickable
 * layout. disabledPosition is set to -1 and is not changed in this class, so no row position
 * matches it.
 */
package com.selsatix.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.task.resources.R;

/**
 * Single choice adapter whose item at the disabled position is shown unclickable.
 */
public final class SingleChoiceAdapter extends BaseChoiceAdapter {

  public SingleChoiceAdapter(Context context, CharSequence[] items, int selectIndex) {
    super(context, items, selectIndex);
    this.disabledPosition = -1;
  }

  @Override
  public boolean isEnabled(int position) {
    return position != disabledPosition;
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Returning false makes ListView ask isEnabled for each row instead of assuming every row is
    // clickable.
    return false;
  }

  @Override
  public int getViewTypeCount() {
    // With two view types, ListView passes back only convertViews inflated for the same type, so
    // the inflation below never mixes the two layouts.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == disabledPosition) {
      return 1;
    }
    return 0;
  }

  @Override
  public View getView(int position, View convertView, final ViewGroup parent) {
    // divider layout view.
    if (isSeparator(position)) {
      // Separator rows and rows without text get no view from this adapter.
      return null;
    }
    String name = getItemText(position);
    if (name == null) {
      return null;
    }
    int type = getItemViewType(position);

    // has no convertView.
    if (convertView == null) {
      if (type == 0) {
        convertView = LayoutInflater.from(context).inflate(R.layout.dialog_single_choice_item_no_icon, parent, false);
      } else if (type == 1) {
        convertView = LayoutInflater.from(context).inflate(R.layout.dialog_single_choice_item_no_icon_unclickable, parent, false);
      }
    }

    bindView(position, convertView, name);
    return convertView;
  }

  // ~ Instance Fields -----------------------------------------------------------------------
  // position shown with the unclickable layout (view type 1); -1 for none
  private int disabledPosition = -1;
}
