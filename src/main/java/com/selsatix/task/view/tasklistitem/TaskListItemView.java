package com.selsatix.task.view.tasklistitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.model.ListItemViewModel;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ThemeUtils;

/**
 * One task row drawn on its own canvas: the check box at the start, the title, and at the end the
 * date over the small marks, then the assignee's photo. Positions come from TaskItemLayout. A tap
 * on the check box toggles the row and reports it to the check listener; a tap on the date
 * reports to the date listener when the row's date can switch modes; any other tap or long press
 * goes to the listeners bindViewInit sets. The row's texts are also its content description, so
 * the row reads as its title and date.
 */
public class TaskListItemView extends View {

  /**
   * Told the new state after a tap on the check box.
   */
  public interface OnCheckedChangeListener {
    void onCheckedChanged(boolean checked);
  }

  /**
   * Told of a tap on the date text.
   */
  public interface OnDateTextClickListener {
    void onDateTextClick();
  }

  /**
   * Told when the row refuses an edit; schedulePermissionBlock is true when the row belongs to
   * someone else's schedule rather than to a place where nothing may change.
   */
  public interface EditBlockedListener {
    void onEditBlocked(boolean schedulePermissionBlock);
  }

  /** The check box state drawn; the adapter sets it from the model before setEntity. */
  public boolean isCompleted;

  protected ListItemViewModel entity;
  protected boolean hasDivider = true;
  protected boolean showProjectName = false;
  protected boolean hasCoverView = false;

  protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected final Rect bitmapDst = new Rect();
  protected final int dividerHeight;

  private OnCheckedChangeListener onCheckedChangeListener;
  private OnDateTextClickListener onDateTextClickListener;
  private TaskItemLayout layout;
  private Bitmap[] checkboxOffBitmaps;
  private Bitmap checkboxOnBitmap;
  private Bitmap reminderIcon;
  private Bitmap repeatIcon;
  private Bitmap noteIcon;
  private Bitmap attachmentIcon;
  private Bitmap locationIcon;
  /** Where the last ACTION_DOWN fell: 0 elsewhere, 1 on the check box, 2 on the date. */
  private int touchTarget = 0;

  public TaskListItemView(Context context) {
    super(context);
    dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
    checkboxOffBitmaps = ThemeUtils.getCheckboxOffBitmaps(context);
    checkboxOnBitmap = ThemeUtils.getCheckboxOnBitmap(context);
    reminderIcon = ThemeUtils.getReminderSmallIcon(context);
    repeatIcon = ThemeUtils.getRepeatSmallIcon(context);
    noteIcon = ThemeUtils.getNoteSmallIcon(context, false);
    attachmentIcon = ThemeUtils.getAttachmentSmallIcon(context, false);
    locationIcon = ThemeUtils.getLocationSmallIcon(context, false);
  }

  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    this.onCheckedChangeListener = listener;
  }

  public void setOnDateTextClickListener(OnDateTextClickListener listener) {
    this.onDateTextClickListener = listener;
  }

  public void setHasDivider(boolean hasDivider) {
    this.hasDivider = hasDivider;
  }

  public void setShowProjectName(boolean showProjectName) {
    this.showProjectName = showProjectName;
  }

  /**
   * A covered row is drawn faded, under a veil of the window background.
   */
  public void setHasCoverView(boolean hasCoverView) {
    this.hasCoverView = hasCoverView;
    invalidate();
  }

  /**
   * Taps and long presses on the row go to the adapter, which reads the row's position from the
   * view's tag.
   */
  public void bindViewInit(ShareTaskListAdapter adapter) {
    setOnClickListener(adapter);
    setOnLongClickListener(adapter);
  }

  public void setEntity(ListItemViewModel entity) {
    this.entity = entity;
    setContentDescription(buildContentDescription(entity));
    layout = null;
    requestLayout();
    invalidate();
  }

  /**
   * The title, then the date, then the project name when the row shows it, then the assignee's
   * name once known.
   */
  protected CharSequence buildContentDescription(ListItemViewModel model) {
    StringBuilder sb = new StringBuilder();
    if (!TextUtils.isEmpty(model.getTitle())) {
      sb.append(model.getTitle());
    }
    if (!TextUtils.isEmpty(model.getDateText())) {
      sb.append(sb.length() > 0 ? ", " : "").append(model.getDateText());
    }
    if (showProjectName && !TextUtils.isEmpty(model.getProjectName())) {
      sb.append(sb.length() > 0 ? ", " : "").append(model.getProjectName());
    }
    if (!TextUtils.isEmpty(model.getAssigneeName())) {
      sb.append(sb.length() > 0 ? ", " : "").append(model.getAssigneeName());
    }
    return sb.toString();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(width, measureRowHeight(width));
  }

  /**
   * The height of a one-line row.
   */
  protected int measureRowHeight(int width) {
    return getResources().getDimensionPixelSize(R.dimen.task_item_height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    layout = null;
  }

  /**
   * The positions of this row at its current size, computed once per entity and size.
   */
  protected TaskItemLayout getRowLayout() {
    if (layout == null && entity != null) {
      layout = createRowLayout(entity, getWidth(), getHeight());
    }
    return layout;
  }

  protected TaskItemLayout createRowLayout(ListItemViewModel model, int width, int height) {
    return TaskItemLayout.createLayout(model, width, height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (entity == null) {
      return;
    }
    TaskItemLayout l = getRowLayout();
    drawProjectColor(canvas, l.colorBarX, l.colorBarWidth, getHeight());
    drawCheckBox(canvas, l.checkIconX, l.checkIconTop);
    drawTitle(canvas, l.ellipsizedTitle, l.titleX, l.titleBaseline, l.titleTextSize);
    drawDate(canvas, l.dateX, l.dateBaseline, l.dateTextSize);
    drawMarks(canvas, l.marksX, l.marksTop, l.markSize);
    if (entity.isHasAssignee()) {
      drawAssignee(canvas, l.assigneeX, l.assigneeTop);
    }
    if (hasDivider) {
      drawDivider(canvas, getHeight());
    }
    drawCover(canvas);
  }

  /**
   * A thin bar in the project's color along the start edge; none when the project has no color.
   */
  protected void drawProjectColor(Canvas canvas, int x, int width, int height) {
    Integer color = entity.getProjectColor();
    if (color == null) {
      return;
    }
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
    canvas.drawRect(x, 0, x + width, height, paint);
  }

  /**
   * The checked box, or the empty box in the color of the row's priority (none, low, medium,
   * high).
   */
  protected void drawCheckBox(Canvas canvas, int x, int top) {
    Bitmap bitmap = isCompleted ? checkboxOnBitmap : checkboxOffBitmaps[priorityIndex(entity.getPriority())];
    if (bitmap != null) {
      bitmapDst.set(x, top, x + TaskItemLayout.checkIconSize, top + TaskItemLayout.checkIconSize);
      canvas.drawBitmap(bitmap, null, bitmapDst, paint);
    }
  }

  /** 5 high, 3 medium, 1 low, anything else none; the order of getCheckboxOffBitmaps. */
  private static int priorityIndex(int priority) {
    if (priority >= 5) {
      return 3;
    } else if (priority >= 3) {
      return 2;
    } else if (priority >= 1) {
      return 1;
    }
    return 0;
  }

  /**
   * A completed row's title is faded and struck through.
   */
  protected void drawTitle(Canvas canvas, CharSequence title, float x, float baseline, int textSize) {
    if (TextUtils.isEmpty(title)) {
      return;
    }
    textPaint.setTextSize(textSize);
    textPaint.setStrikeThruText(isCompleted);
    textPaint.setColor(isCompleted ? ThemeUtils.getCompletedTitleColor(getContext())
        : ThemeUtils.getUncompletedTitleColor(getContext()));
    canvas.drawText(title, 0, title.length(), x, baseline, textPaint);
    textPaint.setStrikeThruText(false);
  }

  /**
   * The date in the secondary text color, or red while the row is overdue.
   */
  protected void drawDate(Canvas canvas, float x, float baseline, int textSize) {
    String date = entity.getDateText();
    if (TextUtils.isEmpty(date)) {
      return;
    }
    textPaint.setTextSize(textSize);
    textPaint.setColor(entity.isOverDue() ? getResources().getColor(R.color.primary_red)
        : ThemeUtils.getTextColorSecondary(getContext()));
    canvas.drawText(date, x, baseline, textPaint);
  }

  /**
   * The small marks in one row from x: reminder, repeat, note or attachment, location, then the
   * progress ring; returns the x after the last mark.
   */
  protected int drawMarks(Canvas canvas, int x, int top, int size) {
    if (entity.isShowAlarmMark()) {
      x = drawMark(canvas, reminderIcon, x, top, size);
    }
    if (entity.isShowRepeatMark()) {
      x = drawMark(canvas, repeatIcon, x, top, size);
    }
    if (entity.isShowAttachmentMark() || entity.isShowNoteMark()) {
      x = drawMark(canvas, entity.isShowAttachmentMark() ? attachmentIcon : noteIcon, x, top, size);
    }
    if (entity.isShowLocationMark()) {
      x = drawMark(canvas, locationIcon, x, top, size);
    }
    if (TaskItemLayout.hasVisibleProgress(entity)) {
      x = drawProgress(canvas, entity.getTaskProgress(), x, top, size);
    }
    return x;
  }

  private int drawMark(Canvas canvas, Bitmap icon, int x, int top, int size) {
    if (icon != null) {
      bitmapDst.set(x, top, x + size, top + size);
      canvas.drawBitmap(icon, null, bitmapDst, paint);
    }
    return x + size;
  }

  /**
   * A ring whose arc grows with the progress: 25 fills a quarter, clockwise from the top.
   */
  private int drawProgress(Canvas canvas, int progress, int x, int top, int size) {
    float stroke = Math.max(1f, size / 8f);
    RectF oval = new RectF(x + stroke, top + stroke, x + size - stroke, top + size - stroke);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(stroke);
    paint.setColor(ThemeUtils.getTextColorTertiary(getContext()));
    canvas.drawOval(oval, paint);
    paint.setColor(ThemeUtils.getColorAccent(getContext()));
    canvas.drawArc(oval, -90, 360f * Math.min(progress, 100) / 100f, false, paint);
    paint.setStyle(Paint.Style.FILL);
    return x + size;
  }

  /**
   * The assignee's photo once it has loaded; nothing before.
   */
  protected void drawAssignee(Canvas canvas, int x, int top) {
    Bitmap photo = entity.getShareUserPhoto();
    if (photo != null) {
      int size = getResources().getDimensionPixelSize(R.dimen.task_item_photo_size);
      bitmapDst.set(x, top, x + size, top + size);
      canvas.drawBitmap(photo, null, bitmapDst, paint);
    }
  }

  protected void drawDivider(Canvas canvas, int bottom) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(ThemeUtils.getDividerColor(getContext()));
    canvas.drawRect(0, bottom - dividerHeight, getWidth(), bottom, paint);
  }

  protected void drawCover(Canvas canvas) {
    if (hasCoverView) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(ThemeUtils.withAlpha(153, ThemeUtils.getActivityBackgroundColor(getContext())));
      canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
  }

  /**
   * Whether (x, y) falls on the check area at the start of the row.
   */
  protected boolean isOnCheckBox(float x, float y) {
    TaskItemLayout l = getRowLayout();
    return l != null && x >= l.checkAreaX && x < l.checkAreaX + l.checkAreaWidth;
  }

  /**
   * Whether (x, y) falls on the date text.
   */
  protected boolean isOnDateText(float x, float y) {
    TaskItemLayout l = getRowLayout();
    return l != null && l.dateWidth > 0 && x >= l.dateX && x < l.dateX + l.dateWidth
        && y >= l.dateTop && y < l.dateBaseline + textPaint.getFontMetrics().bottom;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (entity == null) {
      return super.onTouchEvent(event);
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (isOnCheckBox(event.getX(), event.getY())) {
          touchTarget = 1;
          return true;
        }
        if (entity.isCanSwitchDateMode() && onDateTextClickListener != null
            && isOnDateText(event.getX(), event.getY())) {
          touchTarget = 2;
          return true;
        }
        touchTarget = 0;
        break;
      case MotionEvent.ACTION_UP:
        int target = touchTarget;
        touchTarget = 0;
        if (target == 1 && isOnCheckBox(event.getX(), event.getY())) {
          toggleChecked();
          return true;
        }
        if (target == 2 && isOnDateText(event.getX(), event.getY())) {
          onDateTextClickListener.onDateTextClick();
          return true;
        }
        if (target != 0) {
          return true;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (touchTarget != 0) {
          touchTarget = 0;
          return true;
        }
        break;
      default:
        if (touchTarget != 0) {
          return true;
        }
        break;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Flips the check box, redraws the row and tells the check listener the new state.
   */
  private void toggleChecked() {
    isCompleted = !isCompleted;
    entity.setCompleted(isCompleted);
    layout = null;
    invalidate();
    if (onCheckedChangeListener != null) {
      onCheckedChangeListener.onCheckedChanged(isCompleted);
    }
  }
}
