/*
 * Toolbar whose title and back arrow are drawn in bright yellow. It inflates its layout, colors
 * the title text and tints the back drawable. The tinted drawable then replaces the default icon
 * from ToolbarHelper, and title setters write to the custom title view.
 */
package com.selsatix.task.toolbar;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.res.R;
import com.selsatix.task.utils.ViewUtils;

/**
 * This class is simple to deal with toolbar
 */
public final class SimpleToolbar extends ToolbarHelper {

    private TextView titleView;

    public SimpleToolbar(Activity activity, Toolbar toolbar) {
        super(toolbar);
        inflateLayout(activity, R.layout.simple_toolbar_layout);
        this.titleView = (TextView) toolbar.findViewById(R.id.title);
        // Title color is set once here; later setTitle calls change only the text.
        this.titleView.setTextColor(activity.getResources().getColor(R.color.bright_yellow));

        // A null drawable skips tinting but is still passed to setNavigationIcon below.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_back);
        if (drawable != null) {
            // SRC_ATOP keeps the icon's shape and replaces its color with bright yellow.
            drawable.setColorFilter(activity.getResources().getColor(R.color.bright_yellow), PorterDuff.Mode.SRC_ATOP);
        }
        // Runs after the super constructor, so it overrides the default back icon that
        // ToolbarHelper installed.
        setNavigationIcon(drawable);
    }

    @Override
    public final void setTitleRes(int resId) {
        ViewUtils.setText(this.titleView, resId);
    }

    @Override
    public final void setTitle(CharSequence title) {
        ViewUtils.setText(this.titleView, title);
    }
}
