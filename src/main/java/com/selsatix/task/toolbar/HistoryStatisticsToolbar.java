/*
 * Toolbar for the statistics history screen with a title, a public progress bar and a
 * spinner-style text area. The spinner area starts invisible. When tapped, it opens the toolbar's
 * overflow menu instead of a real spinner, and setSpinnerText only changes its label. Title
 * setters write to the custom title view.
 */
package com.selsatix.task.toolbar;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.res.R;
import com.selsatix.task.utils.ViewUtils;

public final class HistoryStatisticsToolbar extends ToolbarHelper {

    /**
     * Public so that callers can show or hide progress directly.
     */
    public ProgressBar progressBar;
    private TextView titleView;
    private TextView spinnerText;

    public HistoryStatisticsToolbar(AppCompatActivity activity, Toolbar toolbar) {
        super(toolbar);

        inflateLayout(activity, R.layout.history_statistics_toolbar_layout);

        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        spinnerText = (TextView) toolbar.findViewById(R.id.spinner_text);

        // The spinner area is hidden at construction; the layout keeps its space because the
        // visibility is INVISIBLE, not GONE.
        toolbar.findViewById(R.id.spinner_layout).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.spinner_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the toolbar field inherited from ToolbarHelper, so the overflow menu must
                // come from the menu inflated into that toolbar.
                HistoryStatisticsToolbar.this.toolbar.showOverflowMenu();
            }
        });
    }

    public final void setSpinnerText(String text) {
        spinnerText.setText(text);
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
