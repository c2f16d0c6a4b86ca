package com.selsatix.task.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.selsatix.task.model.TaskListShareByImageItemModel;

import java.util.List;
import java.util.Map;

/**
 * Draws shared task lists as one picture.
 */
public final class ShareImageUtils {

  private ShareImageUtils() {
  }

  /**
   * The lists in map order, each its name then one line per task title, on white at the screen's
   * width.
   */
  public static Bitmap createImage(Context context,
      Map<String, List<TaskListShareByImageItemModel>> lists) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, List<TaskListShareByImageItemModel>> list : lists.entrySet()) {
      text.append(list.getKey()).append("\n");
      for (TaskListShareByImageItemModel task : list.getValue()) {
        text.append("- ").append(task.getTitle()).append("\n");
      }
      text.append("\n");
    }
    return createImage(context, text.toString().trim());
  }

  /** The text on white at the screen's width. */
  public static Bitmap createImage(Context context, String text) {
    TextView view = new TextView(context);
    view.setText(text);
    view.setBackgroundColor(Color.WHITE);
    view.setPadding(32, 32, 32, 32);
    int width = context.getResources().getDisplayMetrics().widthPixels;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
        Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
