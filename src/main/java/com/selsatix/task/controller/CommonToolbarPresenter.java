/*
 * Binds the shared toolbar layout to the ToolbarPresenter base: the constructor finds the
 * navigation view inside the given toolbar, and the overrides show or hide the assign icon and
 * share-user layout, wire the assign click and set the title.
 */
package com.selsatix.task.controller;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ViewUtils;

/**
 * The shared toolbar: a title, the share user's photo, the assign icon and a navigation view,
 * shown or hidden by its controller.
 */
public class CommonToolbarPresenter extends ToolbarPresenter {

  public View navigationView;

  public CommonToolbarPresenter(CommonActivity activity, Toolbar toolbar) {
    super(activity, toolbar);
    // Looked up only after the base constructor has run; null if the toolbar has no view with that
    // id.
    navigationView = toolbar.findViewById(R.id.navigation_view);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.common_toolbar_layout;
  }

  @Override
  public void setAssignVisible(boolean visible) {
    assignIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setAssignClickListener(View.OnClickListener listener) {
    assignIcon.setOnClickListener(listener);
  }

  @Override
  public void setShareVisible(boolean visible) {
    shareUserLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setTitle(String title) {
    ViewUtils.setText(titleText, title);
  }
}
