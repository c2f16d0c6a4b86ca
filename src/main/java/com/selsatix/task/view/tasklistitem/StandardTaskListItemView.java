package com.selsatix.task.view.tasklistitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.selsatix.task.model.ListItemViewModel;
import com.selsatix.task.utils.ThemeUtils;

/**
 * The standard row: the one-line row of TaskListItemView, with a second small line under the
 * title when there is something to put there: the project name (in lists that show it) and the
 * subtitle of ListItemTextHelper. The title and the second line are centred together.
 */
public class StandardTaskListItemView extends TaskListItemView {

  private float subtitleBaseline;
  private int subtitleX;

  public StandardTaskListItemView(Context context) {
    super(context);
  }

  /**
   * The project name when shown and the subtitle, joined by " · "; "" when neither is there.
   */
  private CharSequence getSecondLineText(ListItemViewModel model) {
    CharSequence subtitle = ListItemTextHelper.getSubtitleText(model);
    String projectName = showProjectName ? model.getProjectName() : null;
    if (TextUtils.isEmpty(projectName)) {
      return subtitle;
    }
    if (TextUtils.isEmpty(subtitle)) {
      return projectName;
    }
    return projectName + " · " + subtitle;
  }

  @Override
  protected TaskItemLayout createRowLayout(ListItemViewModel model, int width, int height) {
    TaskItemLayout l = super.createRowLayout(model, width, height);
    CharSequence secondLine = getSecondLineText(model);
    if (TextUtils.isEmpty(secondLine)) {
      l.subtitleText = null;
      return l;
    }
    textPaint.setTextSize(l.titleTextSize);
    Paint.FontMetrics titleMetrics = textPaint.getFontMetrics();
    int titleHeight = (int) Math.ceil(titleMetrics.bottom - titleMetrics.top);
    textPaint.setTextSize(l.subtitleTextSize);
    Paint.FontMetrics subtitleMetrics = textPaint.getFontMetrics();
    int subtitleHeight = (int) Math.ceil(subtitleMetrics.bottom - subtitleMetrics.top);

    l.titleTop = (height - titleHeight - subtitleHeight) / 2;
    l.titleBaseline = l.titleTop - titleMetrics.top;
    subtitleBaseline = l.titleTop + titleHeight - subtitleMetrics.top;

    // The second line gets the room the title may take: between the check area and the date,
    // marks and photo column.
    int available = width - l.checkAreaWidth - endColumnWidth(l, width);
    l.subtitleText = TextUtils.ellipsize(secondLine, textPaint, Math.max(0, available),
        TextUtils.TruncateAt.END);
    int subtitleWidth = (int) Math.ceil(textPaint.measureText(l.subtitleText, 0,
        l.subtitleText.length()));
    subtitleX = TaskItemLayout.offsetForDirection(width, subtitleWidth, l.checkAreaWidth);
    return l;
  }

  /**
   * The width taken at the end of the row by the date, the marks and the photo, margins included.
   */
  private static int endColumnWidth(TaskItemLayout l, int width) {
    int start = width - TaskItemLayout.rightMargin;
    int end = TaskItemLayout.rightMargin;
    if (l.dateWidth > 0) {
      start = Math.min(start, l.dateX);
      end = Math.max(end, l.dateX + l.dateWidth);
    }
    if (l.marksX > 0) {
      start = Math.min(start, l.marksX);
      end = Math.max(end, l.marksX + l.markSize);
    }
    if (l.assigneeX > 0) {
      start = Math.min(start, l.assigneeX);
      end = Math.max(end, l.assigneeX + TaskItemLayout.photoSize);
    }
    return TaskItemLayout.rtl ? end : width - start;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (entity == null) {
      return;
    }
    TaskItemLayout l = getRowLayout();
    if (!TextUtils.isEmpty(l.subtitleText)) {
      textPaint.setTextSize(l.subtitleTextSize);
      textPaint.setColor(ThemeUtils.getTextColorSecondary(getContext()));
      canvas.drawText(l.subtitleText, 0, l.subtitleText.length(), subtitleX, subtitleBaseline,
          textPaint);
    }
  }
}
