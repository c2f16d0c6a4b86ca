package com.selsatix.task.utils;

import android.text.TextUtils;

import com.selsatix.task.adapter.group.GroupHeaderAdapter;
import com.selsatix.task.data.view.DateTaskView;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.model.IListItemModel;

/**
 * Writes a list as the plain text that is sent: the list's title, then each section's label and
 * its tasks, one "- title" line per task. With withContent a task's notes follow its title.
 */
public final class ShareTextFormatter {

  private ShareTextFormatter() {
  }

  /** The list with its title first, then its sections and tasks. */
  public static String format(ShareItem item, boolean withContent) {
    return formatItems(item, true, withContent).toString();
  }

  public static String formatDateView(DateTaskView view, boolean withContent) {
    return format(view, withContent);
  }

  /** The list's title, or its project name when it has none; capitalized on request. */
  public static String getTitle(ShareItem item, boolean capitalize) {
    String title = item.getTitle();
    if (TextUtils.isEmpty(title)) {
      title = item.getProjectId() == null ? "" : item.getProjectId();
    }
    return capitalize ? StringUtils.capitalize(title) : title;
  }

  public static StringBuilder formatItems(ShareItem item, boolean withTitle, boolean withContent) {
    StringBuilder sb = new StringBuilder();
    if (withTitle) {
      sb.append(getTitle(item, true)).append("\n");
    }
    for (ListItemWrapper wrapper : item.getItems()) {
      IListItemModel model = wrapper.model;
      if (model == null) {
        String label = GroupHeaderAdapter.getItemLabel(wrapper.sortEntry);
        if (!TextUtils.isEmpty(label)) {
          sb.append("\n").append(label).append("\n");
        }
        continue;
      }
      if (model.getTitle() == null) {
        continue;
      }
      sb.append("- ").append(model.getTitle()).append("\n");
      if (withContent && !TextUtils.isEmpty(model.getContent())) {
        sb.append("  ").append(model.getContent().trim().replace("\n", "\n  ")).append("\n");
      }
    }
    return sb;
  }
}
