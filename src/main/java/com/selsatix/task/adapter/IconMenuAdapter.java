/*
 * Backs a menu dialog with two parallel arrays: the row at a position shows the string resource
 * icons[position] in the icon view and titles[position] as its label.
 */
package com.selsatix.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsatix.task.resources.R;

/** The rows of a menu dialog: at each position an icon (an icon-font string) and its label. */
public final class IconMenuAdapter extends BaseAdapter {
  private final Context context;
  private final String[] titles;
  private final int[] icons;

  public IconMenuAdapter(Context context, String[] titles, int[] icons) {
    // The arrays are kept as passed; icons needs at least as many entries as titles, since the row
    // count comes from titles alone.
    this.context = context;
    this.titles = titles;
    this.icons = icons;
  }

  @Override
  public int getCount() {
    return titles.length;
  }

  @Override
  public Object getItem(int position) {
    return titles[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused and both texts are set again, so nothing from its previous position
    // remains.
    View view = convertView != null ? convertView
        : LayoutInflater.from(context).inflate(R.layout.icon_menu_item, parent, false);
    ((TextView) view.findViewById(R.id.icon)).setText(icons[position]);
    ((TextView) view.findViewById(R.id.title)).setText(titles[position]);
    return view;
  }
}
