/*
 * Toolbar with a custom title view from the choose-theme layout. Its title setters write to that
 * view rather than to the Toolbar's built-in title.
 */
package com.selsatix.task.toolbar;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.res.R;
import com.selsatix.task.utils.ViewUtils;

public final class ChooseThemeToolbar extends ToolbarHelper {

    private TextView titleView;

    public ChooseThemeToolbar(AppCompatActivity activity, Toolbar toolbar) {
        super(toolbar);

        // The layout must be inflated into the toolbar before the lookup below. Otherwise
        // findViewById would not see the title view.
        inflateLayout(activity, R.layout.choose_theme_actionbar_layout);
        // The title view is resolved through the toolbar, which now contains the inflated layout.
        this.titleView = (TextView) toolbar.findViewById(R.id.title);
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
