package com.selsatix.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.selsatix.task.resources.R;

/**
 * Single-choice list adapter: each row shows the item text and a radio button checked only at the
 * selected index. Subclasses pick other row layouts and reuse {@link #bindView}.
 */
public class BaseChoiceAdapter extends BaseAdapter {

  protected Context context;
  private CharSequence[] items;
  /** -1 leaves every radio button unchecked. */
  private int selectIndex;

  public BaseChoiceAdapter(Context context, CharSequence[] items, int selectIndex) {
    this.context = context;
    this.items = items;
    this.selectIndex = selectIndex;
  }

  @Override
  public int getCount() {
    if (items == null) {
      return 0;
    }
    return items.length;
  }

  @Override
  public Object getItem(int position) {
    return getItemText(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * A position with no item behind it (outside the list, or a null entry) gets no row.
   */
  protected boolean isSeparator(int position) {
    return position < 0 || position >= getCount() || items[position] == null;
  }

  protected String getItemText(int position) {
    if (isSeparator(position)) {
      return null;
    }
    return items[position].toString();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (isSeparator(position)) {
      return null;
    }
    String name = getItemText(position);
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.dialog_single_choice_item_no_icon, parent, false);
    }
    bindView(position, convertView, name);
    return convertView;
  }

  /**
   * Sets the row text and checks the radio button of the selected row only, so a recycled row
   * drops its previous check state.
   */
  protected void bindView(int position, View view, String name) {
    TextView textView = (TextView) view.findViewById(R.id.text);
    AppCompatRadioButton radioButton = (AppCompatRadioButton) view.findViewById(R.id.item_selectIm);
    textView.setText(name);
    radioButton.setChecked(position == selectIndex);
  }
}
