/*
 * Puts a single-title layout into a toolbar and routes both title setters to its TextView. The
 * layout is inflated before the title lookup, so the lookup finds the view that layout adds.
 */
package com.selsatix.task.toolbar;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.resources.R;

public final class SimpleToolbar2 extends ToolbarHelper {

    /**
     * Set once in the constructor; stays null if the layout has no title id.
     */
    private TextView titleView;

    public SimpleToolbar2(Activity container, Toolbar toolbar) {
        super(toolbar);

        // inflate inner layouts
        inflateLayout(container, R.layout.simple_toolbar_layout);

        // find views
        titleView = (TextView) this.toolbar.findViewById(R.id.title);
    }

    @Override
    public final void setTitleRes(int resid) {
        ViewUtils.setText(titleView, resid);
    }

    @Override
    public final void setTitle(CharSequence title) {
        ViewUtils.setText(titleView, title);
    }
}
