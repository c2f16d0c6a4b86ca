/*
 * Feeds a single-choice dialog list. Each row shows the item text, an optional icon glyph taken
 * from a string resource in a given color, and a radio button that is checked only at
 * selectedIndex. setSelectedIndex changes the choice and triggers a redraw.
 */
package com.selsatix.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.selsatix.task.res.R;

public final class SingleChoiceAdapter2 extends BaseAdapter {
  private final int[] textColors;
  private final int[] textResIds;
  private Context context;
  /**
   * -1, or any index outside the items, leaves every radio button unchecked.
   */
  private int selectedIndex = -1;
  private CharSequence[] items;

  public SingleChoiceAdapter2(Context context,
      CharSequence[] items, int[] textResIds, int[] textColors,
      int selectedIndex) {
    this.context = context;
    this.items = items;
    this.textResIds = textResIds;
    this.textColors = textColors;
    this.selectedIndex = selectedIndex;
  }

  @Override
  public final int getCount() {
    if (this.items == null)
      return 0;
    return this.items.length;
  }

  @Override
  public final Object getItem(int position) {
    return getItemText(position);
  }

  @Override
  public final long getItemId(int position) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  private String getItemText(int position) {
    if (isOutOfRange(position))
      return null;
    if (this.items != null)
      return this.items[position].toString();
    return null;
  }

  private boolean isOutOfRange(int position) {
    // getCount is 0 for null items, so every position is out of range then.
    return (position < 0) || (position >= getCount());
  }

  public final void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    notifyDataSetChanged();
  }

  @Override
  public final View getView(int position, View convertView, android.view.ViewGroup parent) {
    // Out-of-range positions and null text return null instead of a row.
    if (isOutOfRange(position))
      return null;
    String str = getItemText(position);
    if (str == null)
      return null;
    if (convertView == null)
      convertView = LayoutInflater.from(this.context)
          .inflate(com.selsatix.task.res.R.layout.dialog_single_choice_item_icon,
              parent, false);
    TextView textView = (TextView) convertView.findViewById(R.id.text);
    TextView iconView = (TextView) convertView.findViewById(R.id.icon);
    AppCompatRadioButton appCompatRadioButton = (AppCompatRadioButton) convertView.findViewById(
        R.id.item_selectIm);

    textView.setText(str);
    // textColors is read at the same position, so it must be non-null and cover every position
    // that textResIds covers.
    if ((this.textResIds != null) && (position < this.textResIds.length)) {
      iconView.setText(this.textResIds[position]);
      iconView.setTextColor(this.textColors[position]);
    }

    appCompatRadioButton.setChecked(this.selectedIndex == position);
    return convertView;
  }


}
