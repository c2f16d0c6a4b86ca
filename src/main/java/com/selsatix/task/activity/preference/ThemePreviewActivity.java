package com.selsatix.task.activity.preference;

import android.os.Bundle;

import com.selsatix.task.activities.LockCommonActivity;
import com.selsatix.task.model.Theme;

/**
 * Shows the theme passed as "ThemePreviewActivity_theme"; its name is the screen's title.
 */
public class ThemePreviewActivity extends LockCommonActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Theme theme = (Theme) getIntent().getSerializableExtra("ThemePreviewActivity_theme");
    if (theme != null) {
      setTitle(theme.id);
    }
  }
}
