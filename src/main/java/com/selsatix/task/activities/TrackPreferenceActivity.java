package com.selsatix.task.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.toolbar.ProgressActionBar;
import com.selsatix.task.utils.ThemeUtils;

/**
 * The base of the framework preference screens. It applies the current theme without an action
 * bar, puts a toolbar above the preference list (its back arrow closes the screen; subclasses
 * set its title through {@link #actionBar}), and tells analytics when the screen starts and
 * stops, and when it is a page (resumed to paused).
 */
public class TrackPreferenceActivity extends PreferenceActivity {

  protected ProgressActionBar actionBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    // The list content set by PreferenceActivity moves below the toolbar.
    ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    Toolbar toolbar = new Toolbar(this);
    root.addView(toolbar, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    while (content.getChildCount() > 0) {
      View child = content.getChildAt(0);
      content.removeView(child);
      root.addView(child, new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }
    content.addView(root, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    actionBar = new ProgressActionBar(this, toolbar);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AnalyticsHelper.getAnalyticsDispatcher2().onActivityStarted(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    AnalyticsHelper.getAnalyticsDispatcher2().startPage(getClass().getSimpleName());
    AnalyticsHelper.getAnalyticsDispatcher2().trackResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    AnalyticsHelper.getAnalyticsDispatcher2().endCurrentPage();
    AnalyticsHelper.getAnalyticsDispatcher2().trackPause(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    AnalyticsHelper.getAnalyticsDispatcher2().onActivityStopped(this);
  }
}
