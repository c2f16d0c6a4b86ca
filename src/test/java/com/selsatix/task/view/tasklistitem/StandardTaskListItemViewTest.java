/*
 * Robolectric test of a task row's layout in a right-to-left locale. It gives the row a very long
 * project name and an assignee, then checks that the second line starts at or to the right of the
 * assignee photo's right edge.
 */
package com.selsatix.task.view.tasklistitem;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.model.ListItemViewModel;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class StandardTaskListItemViewTest {

  /** Right to left the photo stands at the row's left end: the project line stops before it. */
  @Test
  public void theSecondLineEndsBeforeTheAssigneePhotoRightToLeft() throws Exception {
    Activity main = StartApp.launch();
    // Saved so the finally block can restore the default locale and have TaskItemLayout read the
    // direction again for later tests.
    Locale before = Locale.getDefault();
    Locale.setDefault(new Locale("ar"));
    try {
      TaskItemLayout.refreshRtl();
      StandardTaskListItemView row = new StandardTaskListItemView(main);
      row.setShowProjectName(true);
      ListItemViewModel model = new ListItemViewModel();
      model.setTitle("Call");
      // Repeated 40 times so the line is far wider than the 1080 px row and must be cut short.
      model.setProjectName("Errands and groceries for the whole family ".repeat(40));
      model.setHasAssignee(true);
      TaskItemLayout l = row.createRowLayout(model, 1080, 160);
      // Right to left, the line starts at the row's width less the check area and its own measured
      // width. For example, 1080 − 120 − 700 gives 260, which must be at least assigneeX plus the
      // photo size.
      float lineStart = 1080 - l.checkAreaWidth
          - row.textPaint.measureText(l.subtitleText, 0, l.subtitleText.length());
      int photo = main.getResources().getDimensionPixelSize(R.dimen.task_item_photo_size);
      assertTrue(lineStart + " < " + (l.assigneeX + photo), lineStart >= l.assigneeX + photo);
    } finally {
      Locale.setDefault(before);
      TaskItemLayout.refreshRtl();
    }
  }
}
