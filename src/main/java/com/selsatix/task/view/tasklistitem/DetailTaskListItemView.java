/*
 * Lays out and draws a detail row whose height follows its content, in place of the fixed-height
 * layout its parent uses. computeLayout turns the entity and a width into positions and texts held
 * in fields. Both measureRowHeight and onDraw call it, so a draw at the measured width reuses the
 * measure's work. Setting an entity or changing size resets layoutWidth, which forces the next
 * call to recompute. The hit tests for the check box and the date read the same fields.
 */
package com.selsatix.task.view.tasklistitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.selsatix.task.model.ListItemViewModel;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ThemeUtils;

/**
 * The detail row, of up to three lines: the title (with the assignee's photo at the end), the
 * first line of the content, and a details line with the date, the span of the date, the small
 * marks, the project name (in lists that show it) and the subtitle. Lines with nothing to show
 * are left out, and the row is as high as its lines. The divider under the row is drawn only
 * while the row has a bottom divider, that is while it is not the last row of its section.
 */
public class DetailTaskListItemView extends TaskListItemView {

  /**
   * The divider needs this and the parent's hasDivider to both be true.
   */
  private boolean hasBottomDivider = true;
  /**
   * Space above the first line and below the last; it also bounds the bottom of the date's touch
   * area.
   */
  private final int verticalPadding;

  // Positions of the current layout, set by computeLayout for the view's width.
  private int layoutWidth = -1;
  /**
   * Null when the entity has no title; the title line still takes its height, so the check box
   * keeps its place.
   */
  private CharSequence title;
  private CharSequence content;
  private CharSequence details;
  private float titleBaseline;
  private float contentBaseline;
  private float detailsBaseline;
  private int detailsTop;
  private int titleX;
  private int contentX;
  private int detailsX;
  private int dateX;
  private int dateWidth;
  private int marksX;
  private int marksTop;
  private int marksWidth;
  /**
   * The height computeLayout arrives at; measureRowHeight never returns less than the one-line row
   * height.
   */
  private int rowHeight;

  public DetailTaskListItemView(Context context) {
    super(context);
    verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.task_item_vertical_gap);
  }

  public void setHasBottomDivider(boolean hasBottomDivider) {
    this.hasBottomDivider = hasBottomDivider;
    invalidate();
  }

  @Override
  public void setEntity(ListItemViewModel entity) {
    // Clears the cache so a new entity at the same width is laid out again rather than drawn with
    // the old texts.
    layoutWidth = -1;
    super.setEntity(entity);
  }

  @Override
  protected int measureRowHeight(int width) {
    // With no model there is nothing to lay out, so the one-line height is used.
    if (entity == null) {
      return super.measureRowHeight(width);
    }
    computeLayout(width);
    // For example, with a padding of 8, lines of 20, 16 and 18 and a one-line height of 56, the
    // row is 8+20+16+18+8 = 70. A row with only a title comes to 36 and is raised to 56.
    return Math.max(rowHeight, super.measureRowHeight(width));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Resetting the width key makes the next draw recompute even when the new width matches the
    // cached one.
    layoutWidth = -1;
  }

  /**
   * Also leaves textPaint at this size; the full font extent is rounded up to whole pixels.
   */
  private int lineHeight(int textSize) {
    textPaint.setTextSize(textSize);
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    return (int) Math.ceil(fm.bottom - fm.top);
  }

  /**
   * Also changes textPaint's size; -top is the distance from a line's top to its baseline.
   */
  private float ascent(int textSize) {
    textPaint.setTextSize(textSize);
    return -textPaint.getFontMetrics().top;
  }

  /**
   * Lays the lines out for the given width, from the top down.
   */
  private void computeLayout(int width) {
    // The layout is keyed on width alone; setEntity and onSizeChanged clear the key when anything
    // else changes.
    if (layoutWidth == width) {
      return;
    }
    layoutWidth = width;
    ListItemViewModel m = entity;
    int start = TaskItemLayout.checkAreaMinWidth;
    int end = TaskItemLayout.rightMargin;
    // Space is kept at the end for the photo column so the texts never run under it.
    if (m.isHasAssignee()) {
      end += getResources().getDimensionPixelSize(R.dimen.task_item_photo_size)
          + TaskItemLayout.photoMarginEnd;
    }
    // Clamped so that ellipsize never receives a negative width on very narrow rows.
    int textWidth = Math.max(0, width - start - end);
    int y = verticalPadding;

    // Title
    textPaint.setTextSize(TaskItemLayout.titleFontSize);
    title = TextUtils.isEmpty(m.getTitle()) ? null
        : TextUtils.ellipsize(m.getTitle(), textPaint, textWidth, TextUtils.TruncateAt.END);
    titleX = TaskItemLayout.offsetForDirection(width, measure(title), start);
    titleBaseline = y + ascent(TaskItemLayout.titleFontSize);
    y += lineHeight(TaskItemLayout.titleFontSize);

    // Content: its first line only
    String text = m.getContent();
    content = null;
    if (!TextUtils.isEmpty(text)) {
      int newline = text.indexOf('\n');
      // Only the text before the first newline is used, trimmed. If that line is blank, no content
      // line is shown, even when later lines have text.
      String firstLine = (newline >= 0 ? text.substring(0, newline) : text).trim();
      if (!firstLine.isEmpty()) {
        textPaint.setTextSize(TaskItemLayout.subtitleFontSize);
        content = TextUtils.ellipsize(firstLine, textPaint, textWidth, TextUtils.TruncateAt.END);
        contentX = TaskItemLayout.offsetForDirection(width, measure(content), start);
        contentBaseline = y + ascent(TaskItemLayout.subtitleFontSize);
        y += lineHeight(TaskItemLayout.subtitleFontSize);
      }
    }

    // Details: date, span, marks, then project name and subtitle
    dateWidth = 0;
    marksWidth = 0;
    details = null;
    // The details line appears when the model asks for it or when a date exists.
    if (m.showDateAndSmallIconProjectNameLayout() || !TextUtils.isEmpty(m.getDateText())) {
      // The line is as tall as the date text or a small icon, whichever is taller, and the text is
      // centred in it. For example, a text height of 16 and an icon of 20 give a line of 20, so
      // the baseline sits 2 plus the ascent below detailsTop.
      int lineHeight = Math.max(lineHeight(TaskItemLayout.dateFontSize), TaskItemLayout.smallIconSize);
      detailsTop = y;
      detailsBaseline = y + (lineHeight - lineHeight(TaskItemLayout.dateFontSize)) / 2f
          + ascent(TaskItemLayout.dateFontSize);
      int x = start;
      String date = m.getDateText();
      if (!TextUtils.isEmpty(date)) {
        textPaint.setTextSize(TaskItemLayout.dateFontSize);
        dateWidth = (int) Math.ceil(textPaint.measureText(date));
        dateX = TaskItemLayout.offsetForDirection(width, dateWidth, x);
        // x moves past the date by its width plus verticalGap, which serves as the spacing before
        // the next piece.
        x += dateWidth + TaskItemLayout.verticalGap;
      }
      // The count follows drawMarks' conditions, so the marks drawn fit this width. Attachment and
      // note share one slot.
      marksWidth = countMarks(m) * TaskItemLayout.smallIconSize;
      if (marksWidth > 0) {
        marksX = TaskItemLayout.offsetForDirection(width, marksWidth, x);
        marksTop = y + (lineHeight - TaskItemLayout.smallIconSize) / 2;
        x += marksWidth + TaskItemLayout.verticalGap;
      }
      CharSequence rest = joinDetails(m);
      if (!TextUtils.isEmpty(rest)) {
        textPaint.setTextSize(TaskItemLayout.dateFontSize);
        // The joined text gets whatever room is left from x to the end margin.
        details = TextUtils.ellipsize(rest, textPaint, Math.max(0, width - end - x),
            TextUtils.TruncateAt.END);
        detailsX = TaskItemLayout.offsetForDirection(width, measure(details), x);
      }
      y += lineHeight;
    }
    rowHeight = y + verticalPadding;
  }

  private int measure(CharSequence text) {
    return text == null ? 0 : (int) Math.ceil(textPaint.measureText(text, 0, text.length()));
  }

  private static int countMarks(ListItemViewModel m) {
    int count = 0;
    if (m.isShowAlarmMark()) {
      count++;
    }
    if (m.isShowRepeatMark()) {
      count++;
    }
    if (m.isShowAttachmentMark() || m.isShowNoteMark()) {
      count++;
    }
    if (m.isShowLocationMark()) {
      count++;
    }
    if (TaskItemLayout.hasVisibleProgress(m)) {
      count++;
    }
    return count;
  }

  /**
   * The span of the date, the project name when shown and the subtitle, joined by " · ".
   */
  private CharSequence joinDetails(ListItemViewModel m) {
    StringBuilder sb = new StringBuilder();
    appendPart(sb, m.getDetailDateText());
    if (showProjectName) {
      appendPart(sb, m.getProjectName());
    }
    appendPart(sb, ListItemTextHelper.getSubtitleText(m));
    return sb;
  }

  /**
   * A separator goes only between non-empty parts. For example, "", "Work" and "Room" join to
   * "Work · Room".
   */
  private static void appendPart(StringBuilder sb, CharSequence part) {
    if (!TextUtils.isEmpty(part)) {
      if (sb.length() > 0) {
        sb.append(" · ");
      }
      sb.append(part);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (entity == null) {
      return;
    }
    // Returns at once when measure already laid the row out at this width.
    computeLayout(getWidth());
    int height = getHeight();
    drawProjectColor(canvas,
        TaskItemLayout.offsetForDirection(getWidth(), TaskItemLayout.colorWidth, 0),
        TaskItemLayout.colorWidth, height);
    // The check box is centred vertically on the title line, not on the whole row.
    int checkTop = verticalPadding
        + (lineHeight(TaskItemLayout.titleFontSize) - TaskItemLayout.checkIconSize) / 2;
    drawCheckBox(canvas, TaskItemLayout.offsetForDirection(getWidth(), TaskItemLayout.checkIconSize,
        (TaskItemLayout.checkAreaMinWidth - TaskItemLayout.checkIconSize) / 2), checkTop);
    drawTitle(canvas, title, titleX, titleBaseline, TaskItemLayout.titleFontSize);
    if (content != null) {
      textPaint.setTextSize(TaskItemLayout.subtitleFontSize);
      textPaint.setColor(ThemeUtils.getTextColorSecondary(getContext()));
      canvas.drawText(content, 0, content.length(), contentX, contentBaseline, textPaint);
    }
    if (dateWidth > 0) {
      drawDate(canvas, dateX, detailsBaseline, TaskItemLayout.dateFontSize);
    }
    if (marksWidth > 0) {
      drawMarks(canvas, marksX, marksTop, TaskItemLayout.smallIconSize);
    }
    if (details != null) {
      textPaint.setTextSize(TaskItemLayout.dateFontSize);
      textPaint.setColor(ThemeUtils.getTextColorTertiary(getContext()));
      canvas.drawText(details, 0, details.length(), detailsX, detailsBaseline, textPaint);
    }
    if (entity.isHasAssignee()) {
      int photoSize = getResources().getDimensionPixelSize(R.dimen.task_item_photo_size);
      // The photo sits at the end margin, centred vertically on the title line.
      drawAssignee(canvas,
          TaskItemLayout.offsetForDirection(getWidth(), photoSize,
              getWidth() - TaskItemLayout.rightMargin - photoSize),
          verticalPadding + (lineHeight(TaskItemLayout.titleFontSize) - photoSize) / 2);
    }
    if (hasDivider && hasBottomDivider) {
      drawDivider(canvas, height);
    }
    // Drawn last, so the veil covers everything else in the row.
    drawCover(canvas);
  }

  @Override
  protected boolean isOnCheckBox(float x, float y) {
    // The whole height of the start column counts as the check box, so y is not checked.
    int areaX = TaskItemLayout.offsetForDirection(getWidth(), TaskItemLayout.checkAreaMinWidth, 0);
    return x >= areaX && x < areaX + TaskItemLayout.checkAreaMinWidth;
  }

  @Override
  protected boolean isOnDateText(float x, float y) {
    // A zero dateWidth means no date was laid out. The touch area runs from the details line's top
    // down to the bottom padding.
    return dateWidth > 0 && x >= dateX && x < dateX + dateWidth
        && y >= detailsTop && y < getHeight() - verticalPadding;
  }
}
