/*
 * Standalone toolbar wrapper that does not extend ToolbarHelper. It inflates its own progress
 * layout into the toolbar and sets a back icon that finishes the activity. Only the title can be
 * changed afterward, by resource id.
 */
package com.selsatix.task.toolbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.res.R;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.utils.ThemeUtils;

/**
 * This class is simple to deal with toolbar
 */
public final class ProgressActionBar {

    private ProgressBar progressBar;
    private TextView titleView;
    public Toolbar toolbar;

    public ProgressActionBar(final Activity activity, Toolbar toolbar) {
        this.toolbar = toolbar;
        // Inflated without a parent and then added directly as a toolbar child.
        View view = LayoutInflater.from(activity).inflate(R.layout.progress_actionbar_layout, null);
        toolbar.addView(view);
        // Views are found in the inflated view itself rather than through the toolbar.
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(activity));
        // Navigation taps finish the activity passed to the constructor, which is why that
        // parameter is final.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public final void setTitle(int resId) {
        ViewUtils.setText(this.titleView, resId);
    }

}
