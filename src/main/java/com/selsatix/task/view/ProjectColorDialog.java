/*
 * A dialog that shows a grid of project colors. Tapping a cell reports the chosen color to an
 * optional listener, marks it selected in the adapter and closes the dialog. The default cell is
 * reported as null instead of a color value.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selsatix.task.adapter.ColorPickerAdapter;
import com.selsatix.task.res.R;

public class ProjectColorDialog extends GTasksDialog {

  private Context context2;
  private ColorPickerAdapter adapter;

  public ColorSelectListener colorSelectListener;

  public ProjectColorDialog(Context context) {
    super(context);
    setViewResId(R.layout.project_color_dialog);
    context2 = context;
    // The lookup must follow setViewResId, because the grid only exists once that layout is
    // applied. If the grid is missing, no click handling is attached.
    final GridView gridView = (GridView) findViewById(R.id.tasklist_color_picker);
    adapter = new ColorPickerAdapter(context2);
    if (gridView != null) {
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> par, View view, int position, long id) {
          // The default position maps to null, meaning no explicit color. Every other position
          // yields that cell's color from the adapter.
          Integer color = ColorPickerAdapter.isDefaultPosition(position) ? null :
              adapter.getColorValue(position);

          if (colorSelectListener != null) {
            colorSelectListener.onColorSelected(color);
          }

          // The listener is called before the adapter's selection changes, and the dialog closes
          // right after the refresh.
          adapter.selectedColor = color;
          adapter.notifyDataSetChanged();
          dismiss();
        }
      });
    }
  }

  public final void setColor(Integer color) {
    // Only stores the selection in the adapter. Unlike a grid click, it does not call
    // notifyDataSetChanged.
    adapter.selectedColor = color;
  }

  public final void setColorSelectListener(ColorSelectListener colorSelectListener) {
    this.colorSelectListener = colorSelectListener;
  }

  public interface ColorSelectListener {
    void onColorSelected(Integer color);
  }
}
