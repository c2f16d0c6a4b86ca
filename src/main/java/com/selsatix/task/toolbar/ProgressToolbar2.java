/*
 * Fills a toolbar with an inflated layout holding a progress bar and a title. The constructor
 * inflates first and only then looks up the views, so both lookups depend on the layout defining
 * the progress and title ids; the title setters and colour setter all write to that one TextView.
 */
package com.selsatix.task.toolbar;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.resources.R;

public final class ProgressToolbar2 extends ToolbarHelper {

  private TextView titleView;
  /**
   * Left public so callers can show, hide or drive the progress indicator directly.
   */
  public ProgressBar progressBar;

  public ProgressToolbar2(AppCompatActivity container, Toolbar toolbar) {
    super(toolbar);

    // Must come before the findViewById calls below, which search the views this adds.
    inflateLayout(container, R.layout.progress_toolbar_layout_inverse);

    // find views
    progressBar = (ProgressBar) this.toolbar.findViewById(R.id.progress);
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

  public final void setTitleColor(final int color) {
    titleView.setTextColor(color);
  }
}
