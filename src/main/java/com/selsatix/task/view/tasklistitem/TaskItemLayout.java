/*
 * Computes pixel positions and sizes for drawing one task row: a color bar, a check area, an
 * optional assignee photo, date text, a column of small mark icons and an ellipsized title.
 * createLayout reads the model and the row size and walks inward from the end edge, adding each
 * element's width to a running offset. The title then gets the width that remains. Dimensions load
 * once from resources in a static block, and one static TextPaint and FontMetrics are reused by
 * every call for measuring. Positions are worked out left-to-right and mirrored by
 * offsetForDirection using the static rtl flag.
 */
package com.selsatix.task.view.tasklistitem;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.model.ListItemViewModel;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.view.BaseListItemView;
import com.selsatix.task.res.R;

public class TaskItemLayout extends BaseListItemView {

  /**
   * Each measurement sets the text size before reading metrics, so no call depends on what an
   * earlier call left in these shared objects.
   */
  protected static final TextPaint textPaint = new TextPaint();
  protected static final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
  /**
   * Read by offsetForDirection; it is set when the class loads and afterwards only by refreshRtl.
   */
  protected static boolean rtl = false;

  // Layout dimensions (px)
  protected static final int colorWidth;
  protected static final int colorCircleHorizontalMargin;
  protected static final int colorCircleRadius;
  protected static final int checkIconSize;
  protected static final int checkAreaMinWidth;
  protected static final int rightMargin;
  protected static final int photoSize;
  protected static final int photoMarginEnd;
  private static final int dateMarginEnd;
  protected static final int smallIconSize;
  protected static final int verticalGap;
  protected static final int titleFontSize;
  protected static final int titleFontSizeLarge;
  protected static final int dateFontSize;
  protected static final int dateFontSizeLarge;
  protected static final int subtitleFontSize;
  protected static final int subtitleFontSizeLarge;
  protected static final int colorWidthLarge;

  // Layout results
  CharSequence subtitleText;
  int subtitleTextSize;

  int leftInset;
  int topInset;
  int bottomInset;
  int rightInset;

  int colorBarX;
  int colorBarWidth;

  int checkAreaX;
  int checkAreaWidth;
  int checkIconX;
  int checkIconTop;

  int dateX;
  int dateTextSize;
  int dateWidth;
  /**
   * Baselines are y positions: the top of the text box plus the ascent distance, taken as
   * -fontMetrics.top.
   */
  float dateBaseline;

  int marksX;
  int markSize;

  int startOffset;
  int rowHeight;
  int dateTop;
  int marksTop;

  CharSequence ellipsizedTitle;

  int titleX;
  int titleTextSize;
  float titleBaseline;
  int titleTop;

  int assigneeX;
  int assigneeTop;

  static {
    // Resolved once at class load through the application instance, so that instance must exist
    // before this class is first used.
    Resources r = SelsaTixApplicationBase.getInstance().getResources();
    colorWidth = r.getDimensionPixelSize(R.dimen.task_item_color_width);
    colorCircleHorizontalMargin = r
        .getDimensionPixelSize(R.dimen.task_item_color_circle_horizontal);
    colorCircleRadius = r.getDimensionPixelSize(R.dimen.task_item_color_circle_radius);
    checkIconSize = r.getDimensionPixelOffset(R.dimen.task_item_color_check_icon_size);
    checkAreaMinWidth = r
        .getDimensionPixelSize(R.dimen.task_item_color_check_area_width);
    rightMargin = r.getDimensionPixelSize(R.dimen.task_item_right_margin);
    photoSize = r.getDimensionPixelSize(R.dimen.task_item_photo_size);
    photoMarginEnd = r.getDimensionPixelSize(R.dimen.task_item_photo_margin_end);
    dateMarginEnd = r.getDimensionPixelSize(R.dimen.task_item_date_margin_end);
    smallIconSize = r.getDimensionPixelSize(R.dimen.task_item_small_icon_size);
    verticalGap = r.getDimensionPixelSize(R.dimen.task_item_vertical_gap);
    titleFontSize = r.getDimensionPixelSize(R.dimen.task_item_title_font_size);
    titleFontSizeLarge = r.getDimensionPixelSize(R.dimen.task_item_title_font_size_large);
    dateFontSize = r.getDimensionPixelSize(R.dimen.task_item_date_font_size);
    dateFontSizeLarge = r.getDimensionPixelSize(R.dimen.task_item_date_font_size_large);
    subtitleFontSize = r.getDimensionPixelSize(R.dimen.task_item_subtitle_font_size);
    subtitleFontSizeLarge = r
        .getDimensionPixelSize(R.dimen.task_item_subtitle_font_size_large);
    colorWidthLarge = r.getDimensionPixelSize(R.dimen.task_item_color_width_large);

    rtl = AppUtils.isRightToLeft();
  }

  protected TaskItemLayout() {
  }

  /**
   * Call this after the layout direction changes, since offsetForDirection otherwise keeps the
   * value read at class load.
   */
  public static void refreshRtl() {
    rtl = AppUtils.isRightToLeft();
  }

  /**
   * In left-to-right terms, each end-side element is placed at viewWidth minus the running
   * xOffset, which counts the space already used from the right edge.
   */
  public static TaskItemLayout createLayout(
      ListItemViewModel model,
      int viewWidth, int viewHeight) {
    TaskItemLayout textLayout = new TaskItemLayout();

    boolean isRTL = AppUtils.isRightToLeft();
    // The larger sizes depend on a fresh right-to-left check, not on the static rtl flag that
    // positions use.
    textLayout.dateTextSize = isRTL ? dateFontSizeLarge : dateFontSize;
    textLayout.titleTextSize = isRTL ? titleFontSizeLarge : titleFontSize;
    textLayout.subtitleTextSize = isRTL ? subtitleFontSizeLarge : subtitleFontSize;

    textLayout.rightInset = 0;

    final int colorStripeWidth = isRTL ? colorWidthLarge : colorWidth;

    // Layout color circle view
    final int cellSize = viewHeight;
    textLayout.rowHeight = viewHeight;
    textLayout.colorBarWidth = colorStripeWidth;
    textLayout.colorBarX = offsetForDirection(viewWidth, colorStripeWidth, 0);

    textLayout.checkAreaWidth = checkAreaMinWidth;
    // Centered vertically: a 60px row with a 24px icon gives a top of 18.
    textLayout.checkIconTop = (cellSize - checkIconSize) / 2 ;
    textLayout.checkAreaX = offsetForDirection(viewWidth, textLayout.checkAreaWidth, 0);
    // Centered in the check area: an area of 48 and an icon of 24 give offset 12; in RTL this
    // becomes viewWidth - 12 - 24.
    textLayout.checkIconX = offsetForDirection(viewWidth, checkIconSize,
        (textLayout.checkAreaWidth - checkIconSize) / 2);

    int xOffset = rightMargin;
    // Example: viewWidth 400, rightMargin 16 and photoSize 40 give xOffset 56 and assigneeX 344,
    // or 16 when mirrored.
    if (model.isHasAssignee()) {
      xOffset += photoSize;
      textLayout.assigneeTop = (cellSize - photoSize) / 2;
      textLayout.assigneeX = offsetForDirection(viewWidth, photoSize, viewWidth - xOffset);
      xOffset += photoMarginEnd;
    }

    // Calculate date show
    int dateWidth = 0, dateHeight = 0;
    float dateBaselineOffset = 0;

    String dateStr = model.getDateText();
    // An empty or null date leaves dateWidth 0, which later picks the vertical arrangement and
    // whether end space is reserved.
    if (!TextUtils.isEmpty(dateStr)) {
      textPaint.setTextSize(textLayout.dateTextSize);
      textPaint.getFontMetrics(fontMetrics);
      dateWidth = (int) Math.ceil(textPaint.measureText(dateStr, 0, dateStr.length()));
      dateHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
      dateBaselineOffset = -fontMetrics.top;

      // Right-aligned against the space already used at the end edge.
      textLayout.dateX = offsetForDirection(viewWidth, dateWidth,
          viewWidth - (xOffset + dateWidth));
      textLayout.dateWidth = dateWidth;
    }

    // Calculate marks width
    int markHeight = smallIconSize;

    textLayout.markSize = markHeight;

    // Each visible mark adds one icon width; attachment and note share one slot, so there are at
    // most five slots.
    int marksWidth = 0;
    if (model.isShowAlarmMark()) {
      marksWidth += markHeight;
    }
    if (model.isShowRepeatMark()) {
      marksWidth += markHeight;
    }
    if (model.isShowAttachmentMark() || model.isShowNoteMark()) {
      marksWidth += markHeight;
    }
    if (model.isShowLocationMark()) {
      marksWidth += markHeight;
    }
    if (hasVisibleProgress(model)) {
      marksWidth += markHeight;
    }
    if (marksWidth != 0) {
      textLayout.marksX = offsetForDirection(viewWidth, marksWidth,
          viewWidth - (xOffset + marksWidth));
    }

    // Date and marks are stacked and centered together: date height 20, gap 4 and mark 16 in a
    // 60px row give dateTop 10 and marksTop 34.
    if (dateWidth != 0 && marksWidth != 0) {
      // There are both date and marks.
      final int totalHeight = dateHeight + verticalGap + markHeight;
      textLayout.dateTop = (viewHeight - totalHeight) / 2;
      textLayout.dateBaseline = textLayout.dateTop + dateBaselineOffset;
      textLayout.marksTop = textLayout.dateTop + dateHeight + verticalGap;
    } else if (dateWidth != 0) {
      textLayout.dateTop = (viewHeight - dateHeight) / 2;
      textLayout.dateBaseline = textLayout.dateTop + dateBaselineOffset;
    } else {
      textLayout.marksTop = (viewHeight - markHeight) / 2;
    }

    // The wider of the date and the marks column decides how much end space the title loses.
    if (dateWidth != 0 || marksWidth != 0) {
      xOffset += Math.max(dateWidth, marksWidth);
      xOffset += dateMarginEnd;
    }

    int titleWidth = viewWidth - xOffset - textLayout.checkAreaWidth;
    textPaint.setTextSize(textLayout.titleTextSize);
    textPaint.getFontMetrics(fontMetrics);
    int titleHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    float titleBaselineOffset = -fontMetrics.top;

    // Calculate title width
    String titleStr = model.getTitle();
    // With an empty or null title, ellipsizedTitle stays null and titleX stays 0.
    if (!TextUtils.isEmpty(titleStr)) {
      textLayout.ellipsizedTitle = TextUtils.ellipsize(titleStr, textPaint, titleWidth,
          TextUtils.TruncateAt.END);

      int titleEllipsizedWidth = (int) Math.ceil(textPaint
          .measureText(textLayout.ellipsizedTitle, 0, textLayout.ellipsizedTitle.length()));

      // In LTR the title starts just after the check area; in RTL its measured ellipsized width
      // puts its end checkAreaWidth from the right edge.
      textLayout.titleX = offsetForDirection(viewWidth,
          titleEllipsizedWidth, textLayout.checkAreaWidth);
    }

    // The title box is centered vertically whether or not any title text exists.
    textLayout.titleTop = (cellSize - titleHeight) / 2;
    textLayout.titleBaseline = textLayout.titleTop + titleBaselineOffset;

    return textLayout;
  }

  /**
   * Any non-null, non-zero progress counts, negative values included, but only while the task is
   * not completed.
   */
  protected static boolean hasVisibleProgress(ListItemViewModel model) {
    Integer taskProgress = model.getTaskProgress();
    return !model.isCompleted() && taskProgress != null && taskProgress != 0;
  }

  /**
   * With rtl set, an element of the given width at this left-to-right offset is mirrored to start
   * at right - offset - width; for example right 400, width 40 and offset 10 give 350.
   */
  protected static int offsetForDirection(int right,
      int width, int offset) {
    return rtl ? right - offset - width : offset;
  }
}
