/*
 * Wires the shared preview bar's plain toolbar to a CommonToolbarPresenter and routes its clicks
 * to the controller's ToolbarListener. The base constructor calls bindToolbar, which finds and
 * shows the toolbar and hides the divider. bindListeners must then run before onShow or onHide,
 * because both cast the presenter it creates. Each click handler reads the listener field at click
 * time, so the listener can be set or cleared later.
 */
package com.selsatix.task.toolbar;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.ActivityHost;
import com.selsatix.task.controller.CommonToolbarPresenter;
import com.selsatix.task.resources.R;

public final class CommonToolbarController extends ToolbarController {

  public CommonToolbarController(ActivityHost host, View previewBar) {
    super(host, previewBar);
  }

  @Override
  protected void bindToolbar(View previewBar) {
    // Runs from the ToolbarController constructor, so the toolbar field is set before
    // bindListeners builds a presenter on it.
    toolbar = (Toolbar) previewBar.findViewById(R.id.toolbar);
    toolbar.setVisibility(View.VISIBLE);
    // The divider is hidden for this variant; DetailToolbarController shows the same divider.
    previewBar.findViewById(R.id.detail_tool_bar_divider).setVisibility(View.GONE);
  }

  @Override
  public void bindListeners() {
    // The host activity must be a CommonActivity or this cast fails.
    CommonToolbarPresenter commonToolbarPresenter =
        new CommonToolbarPresenter((CommonActivity) host.getActivity(), toolbar);
    presenter = commonToolbarPresenter;

    View.OnClickListener listener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A null listener makes the click a no-op, which is what clearListener relies on.
        if (CommonToolbarController.this.listener == null) {
          return;
        }

        CommonToolbarController.this.listener.onBackClick();
      }
    };
    // The share-user button reports onBackClick.
    presenter.setShareUserClickListener(listener);

    presenter.setTitleClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (CommonToolbarController.this.listener == null) {
          return;
        }

        CommonToolbarController.this.listener.onActionClick();
      }
    });

    View.OnClickListener navigationListener = new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (CommonToolbarController.this.listener == null) {
          return;
        }

        CommonToolbarController.this.listener.onGotoDetailClick();
      }
    };
    // The navigation control reports onGotoDetailClick, while the assign button below reports
    // onNavigationClick.
    presenter.setNavigationClickListener(navigationListener);

    presenter.setAssignClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (CommonToolbarController.this.listener == null) {
          return;
        }

        CommonToolbarController.this.listener.onNavigationClick();
      }
    });

    // navigation view click
    CommonToolbarPresenter presenter = (CommonToolbarPresenter) this.presenter;
    View.OnClickListener onClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (CommonToolbarController.this.listener == null) {
          return;
        }

        CommonToolbarController.this.listener.onViewClick(view);
      }
    };
    // The navigationView click passes the clicked view itself to onViewClick.
    presenter.navigationView.setOnClickListener(onClickListener);

    this.presenter.setNavigationIconRes(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
  }

  @Override
  protected void onShow() {
    CommonToolbarPresenter commonToolbarPresenter = (CommonToolbarPresenter) presenter;

    // Called from updateMenu outside the tablet task screen when the task is editable.
    commonToolbarPresenter.navigationView.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onHide() {
    // force hide
    CommonToolbarPresenter commonToolbarPresenter = (CommonToolbarPresenter) presenter;
    // Called from updateMenu when the host is read-only or the task is locked.
    commonToolbarPresenter.navigationView.setVisibility(View.GONE);
  }

  /**
   * Visibility requests are ignored, so the toolbar stays as bindToolbar left it.
   */
  @Override
  public void setVisibility2(int visibility) {
    // Nothing to do, when controller toolbar's visibility was changed, do nothing.
  }
}
