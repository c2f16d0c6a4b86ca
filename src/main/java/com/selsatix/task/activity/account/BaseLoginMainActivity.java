/*
 * Reads where the login leads, then shows the subclass's fragment as the whole content view.
 */
package com.selsatix.task.activity.account;

import android.os.Bundle;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.login.BaseLoginMainFragment;

/**
 * The sign-in screen: shows the fragment the subclass creates. The extra "resultTo" names where
 * the login leads ("loginResultToMain" when absent).
 */
public abstract class BaseLoginMainActivity extends CommonActivity {
  public static final String EXTRA_RESULT_TO = "resultTo";

  protected BaseLoginMainFragment fragment;
  protected String resultTo;

  public abstract BaseLoginMainFragment createFragment();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After this step resultTo is never null.
    resultTo = getIntent().getStringExtra(EXTRA_RESULT_TO);
    if (resultTo == null) {
      resultTo = "loginResultToMain";
    }
    // After recreation the fragment is restored into the content view and reused; createFragment
    // runs only when none is there.
    fragment = (BaseLoginMainFragment) getSupportFragmentManager()
        .findFragmentById(android.R.id.content);
    if (fragment == null) {
      fragment = createFragment();
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
  }
}
