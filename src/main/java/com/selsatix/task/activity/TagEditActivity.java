package com.selsatix.task.activity;

import android.os.Bundle;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.utils.ThemeUtils;

/**
 * The screen of the tag editor, a {@link TagEditFragment}. The intent's "is_add_tag" (a new tag)
 * and "tag_name" (the tag edited) are the fragment's arguments. The fragment finishes the screen
 * when it has added, renamed or deleted the tag.
 */
public class TagEditActivity extends CommonActivity {

  public static final String EXTRA_IS_ADD_TAG = "is_add_tag";
  public static final String EXTRA_TAG_NAME = "tag_name";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      TagEditFragment fragment = new TagEditFragment();
      Bundle args = new Bundle();
      args.putBoolean(EXTRA_IS_ADD_TAG, getIntent().getBooleanExtra(EXTRA_IS_ADD_TAG, false));
      args.putString(EXTRA_TAG_NAME, getIntent().getStringExtra(EXTRA_TAG_NAME));
      fragment.setArguments(args);
      getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
          .commit();
    }
  }
}
