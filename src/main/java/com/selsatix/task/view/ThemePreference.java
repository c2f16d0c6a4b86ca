/*
 * Adds to a preference row a rounded swatch of the current theme: on each bind it paints the
 * swatch with the theme's color and, when the theme has a logo URL, loads that image over it.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.selsatix.task.promotion.ThemeManager;
import com.selsatix.task.model.Theme;
import com.selsatix.task.view.RoundImage.RoundedImageView;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ImageLoaderUtils;

public class ThemePreference extends Preference {
    private Context context;
    private RoundedImageView themeLogo;

    public ThemePreference(final Context context) {
        super(context);
        this.context = context;
    }

    public ThemePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ThemePreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Layouts without theme_logo skip the swatch entirely.
        themeLogo = (RoundedImageView) holder.findViewById(R.id.theme_logo);
        if(themeLogo != null) {
            Theme t = ThemeManager.getInstance().getTheme();
            // The theme whose id is "true_black" takes its swatch color from a dedicated color
            // resource instead of its primaryColor.
            if(TextUtils.equals(t.id, "true_black")) {
                themeLogo.setBackgroundColor(context.getResources().getColor(R.color.special_bg_true_black));
            } else {
                themeLogo.setBackgroundColor(t.primaryColor);
            }

            // Clears any earlier image first, since a recycled row may still show the previous
            // logo; with an empty URL only the background color remains.
            themeLogo.setImageDrawable(null);
            if(!TextUtils.isEmpty(t.logoUrl)) {
                ImageLoaderUtils.displayImage(t.logoUrl, themeLogo);
            }
        }
    }
}
