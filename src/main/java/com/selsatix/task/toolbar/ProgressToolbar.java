/*
 * Toolbar with a custom title and a progress bar from its inflated layout. Callers toggle the
 * progress bar's visibility, and title setters write to the custom title view.
 */
package com.selsatix.task.toolbar;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.res.R;
import com.selsatix.task.utils.ViewUtils;

public final class ProgressToolbar extends ToolbarHelper {

    private ProgressBar progressBar;
    private TextView titleView;

    public ProgressToolbar(AppCompatActivity activity, Toolbar toolbar) {
        super(toolbar);
        inflateLayout(activity, R.layout.progress_toolbar_layout);
        this.progressBar = (ProgressBar) toolbar.findViewById(R.id.progress);
        this.titleView = (TextView) toolbar.findViewById(R.id.title);
    }

    /**
     * Expects an Android View visibility value such as VISIBLE or GONE, applied through ViewUtils.
     */
    public final void setProgressVisibility(int visibility) {
        ViewUtils.setVisibility(progressBar, visibility);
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
