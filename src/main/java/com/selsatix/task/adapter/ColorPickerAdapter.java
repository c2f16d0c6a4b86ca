/*
 * Backs a list of project color swatches. Three parallel arrays loaded from ThemeUtils give each
 * position its color value, its ring color and its background resource. getView draws the swatch
 * and adds an outer ring when that position matches selectedColor. Position 0 is the special
 * no-color entry, whose ring appears only when selectedColor is null. Callers set the public
 * selectedColor and refresh the adapter to move the ring.
 */
package com.selsatix.task.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.res.R;

public final class ColorPickerAdapter extends BaseAdapter {
    /**
     * Indexed by the same position as colorValues, which alone sets getCount, so all three arrays
     * must be at least as long as colorValues.
     */
    private int[] backgroundResIds = new int[0];
    /**
     * Null means no color is chosen, which puts the ring on the position-0 entry.
     */
    public Integer selectedColor = null;
    private int[] swatchColors = new int[0];

    private Context context;
    private int[] colorValues = new int[0];

    public ColorPickerAdapter(Context context) {
        this.context = context;
        this.colorValues = ThemeUtils.getProjectColors();
        this.swatchColors = ThemeUtils.getProjectColorsAlpha();
        this.backgroundResIds = ThemeUtils.getProjectColorResIds();
    }

    public static boolean isDefaultPosition(int position) {
        return position == 0;
    }

    @Override
    public final int getCount() {
        return this.colorValues.length;
    }

    @Override
    public final Object getItem(int position) {
        return getColorValue(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final Integer getColorValue(int position) {
        return this.colorValues[position];
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated with a null parent, so the inflater applies no layout params
        // from the item root; a recycled row is reused as passed in.
        if (convertView == null)
            convertView = LayoutInflater.from(this.context).inflate(R.layout.color_selector_item, null);
        ImageView imageView1 = (ImageView) convertView.findViewById(R.id.selector);
        ImageView imageView2 = (ImageView) convertView.findViewById(R.id.selector_outer);
        boolean isDefault = isDefaultPosition(position);
        if (isDefault) {
            imageView1.setBackgroundResource(R.drawable.transparent);
            convertView.findViewById(R.id.non_color).setVisibility(View.VISIBLE);
            // The no-color ring shows only when nothing is selected; it uses the theme accent for
            // custom themes and otherwise the entry's own swatch color.
            if (this.selectedColor == null) {
                if (ThemeUtils.isCustomColorTheme()) {
                    imageView2.setImageDrawable(createSwatchDrawable(ThemeUtils.getThemeColorAccent(this.context)));
                } else {
                    imageView2.setImageDrawable(createSwatchDrawable(this.swatchColors[position]));
                }
            } else {
                imageView2.setImageResource(R.drawable.transparent);
            }
        } else {
            imageView1.setBackgroundResource(this.backgroundResIds[position]);
            // Compares normalized forms rather than raw ints, so the ring appears whenever
            // normalizeColor maps the selected color and this position's color to the same value.
            if (DensityUtils.normalizeColor(this.selectedColor) == DensityUtils.normalizeColor(Integer.valueOf(this.colorValues[position]))) {
                imageView2.setImageDrawable(createSwatchDrawable(this.swatchColors[position]));
            } else {
                imageView2.setImageResource(R.drawable.transparent);
            }
        }

        return convertView;
    }

    private Drawable createSwatchDrawable(int color) {
        // The resource must inflate to a GradientDrawable, or this cast throws ClassCastException;
        // its fill is then set to the given swatch color.
        GradientDrawable drawable = (GradientDrawable) this.context.getResources().getDrawable(R.drawable.project_color_transparent);
        drawable.setColor(color);
        return drawable;
    }
}
