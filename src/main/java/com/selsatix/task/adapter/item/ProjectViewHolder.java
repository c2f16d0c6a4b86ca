/*
 * Caches the subviews of a project row, each looked up by id once in the constructor. Ids that the
 * inflated layout lacks leave their field null. The edit and delete icons get a transparent
 * background, and in dark theme a dimmed text color. The click listener is stored here and only
 * attached to the row when bindClickListener runs, which lets adapters build it at creation and
 * apply it on each bind.
 */
package com.selsatix.task.adapter.item;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;

public final class ProjectViewHolder extends RecyclerView.ViewHolder {

  public TextView leftIconView;
  public TextView nameView;
  public TextView taskCountView;
  public TextView errorInfoView;
  public TextView rightView;
  public TextView leftTextView;
  public View marginLeftView;
  public View colorView;
  public TextView editIconView;
  public TextView deleteIconView;
  public View editAndDeleteView;
  /**
   * Not attached to itemView until bindClickListener is called.
   */
  public View.OnClickListener clickListener;

  public ProjectViewHolder(View itemView) {
    super(itemView);
    // findViewById returns null for ids absent from the layout, and only the edit and delete icons
    // are null-checked below.
    colorView = itemView.findViewById(R.id.view_project_color);
    leftIconView = (TextView) itemView.findViewById(R.id.left);
    nameView = (TextView) itemView.findViewById(R.id.name);
    taskCountView = (TextView) itemView.findViewById(R.id.task_count);
    errorInfoView = (TextView) itemView.findViewById(R.id.icon_error_info);
    rightView = (TextView) itemView.findViewById(R.id.right);
    leftTextView = (TextView) itemView.findViewById(R.id.left_text);
    marginLeftView = itemView.findViewById(R.id.view_margin_left);
    editAndDeleteView = itemView.findViewById(R.id.view_edit_and_delete);
    editIconView = (TextView) itemView.findViewById(R.id.icon_edit);
    if (editIconView != null) {
      // An alpha of 00 makes the background fully transparent.
      editIconView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
      if (ThemeUtils.isDarkTheme()) {
        editIconView.setTextColor(itemView.getResources().getColor(R.color.white_alpha_36));
      }
    }
    deleteIconView = (TextView) itemView.findViewById(R.id.icon_delete);
    if (deleteIconView != null) {
      deleteIconView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
      if (ThemeUtils.isDarkTheme()) {
        deleteIconView.setTextColor(itemView.getResources().getColor(R.color.white_alpha_36));
      }
    }
  }

  public final void bindClickListener() {
    // This must run after clickListener is assigned, and a null clickListener leaves the row with
    // no click handler.
    this.itemView.setOnClickListener(clickListener);
  }

  public final void clearClickListener() {
    // This removes any row click handler; the stored clickListener field is kept.
    this.itemView.setOnClickListener(null);
  }

}
