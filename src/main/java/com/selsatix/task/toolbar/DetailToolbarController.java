/*
 * Binds the detail toolbar in the preview bar to a TaskDetailToolbar presenter and forwards its
 * menu and button clicks to the controller's ToolbarListener. bindToolbar, run from the base
 * constructor, shows the detail toolbar and its divider; bindListeners then creates the presenter,
 * attaches handlers, removes the navigation icon and paints the toolbar with the activity's
 * background colour. Unlike the common variant, setVisibility2 applies the requested visibility.
 */
package com.selsatix.task.toolbar;

import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.addkey.TaskDetailToolbar;
import com.selsatix.task.activity.ActivityHost;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.resources.R;

public final class DetailToolbarController extends ToolbarController {

  public DetailToolbarController(ActivityHost host, View previewBar) {
    super(host, previewBar);
  }

  @Override
  protected void bindToolbar(View previewBar) {
    toolbar = (Toolbar) previewBar.findViewById(R.id.detail_tool_bar);
    toolbar.setVisibility(View.VISIBLE);
    previewBar.findViewById(R.id.detail_tool_bar_divider).setVisibility(View.VISIBLE);
  }

  @Override
  public void bindListeners() {
    presenter = new TaskDetailToolbar(host, toolbar);
    // Returns true even with no listener, so every menu click counts as handled.
    presenter.setMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        if (listener == null) {
          return true;
        }

        listener.onMenuItemSelected(item.getItemId());
        return true;
      }
    });

    View.OnClickListener listener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Checked on each click, so clearListener silences the buttons without unbinding them.
        if (DetailToolbarController.this.listener == null) {
          return;
        }

        DetailToolbarController.this.listener.onBackClick();
      }
    };
    presenter.setShareUserClickListener(listener);
    // The detail toolbar shows no navigation icon at all.
    presenter.clearNavigationIcon();

    presenter.setTitleClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (DetailToolbarController.this.listener == null) {
          return;
        }

        DetailToolbarController.this.listener.onActionClick();
      }
    });

    presenter.setAssignClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (DetailToolbarController.this.listener == null) {
          return;
        }

        DetailToolbarController.this.listener.onNavigationClick();
      }
    });

    // set background-color
    if (AppUtils.isJellyBeanOrLater()) {
      // setBackground exists from Jelly Bean on; older releases use the deprecated
      // setBackgroundDrawable with the same ColorDrawable.
      toolbar.setBackground(
          new ColorDrawable(ThemeUtils.getActivityBackgroundColor(host.getActivity())));
    } else {
      //noinspection deprecation
      toolbar.setBackgroundDrawable(
          new ColorDrawable(ThemeUtils.getActivityBackgroundColor(host.getActivity())));
    }
  }

  @Override
  public void setVisibility2(int visibility) {
    // Accepts View.VISIBLE, View.INVISIBLE or View.GONE and applies it straight to the detail
    // toolbar.
    toolbar.setVisibility(visibility);
  }
}
