/*
 * Holds and styles the views of the shared tip row. The background takes the theme accent color.
 * The cancel button gets white text (color int -1) on a stroked outline, and the action button
 * gets accent text on a filled round shape; both shapes use a 14dp value converted to pixels.
 */
package com.selsatix.task.adapter.group;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;

final class TipsViewHolder extends RecyclerView.ViewHolder {
  View bgLayout;
  
  Button actionButton;
  
  Button cancelButton;
  
  ImageView leftIcon;
  
  ImageView leftIconBg;
  
  TextView tipText;
  
  TipsViewHolder(View view) {
    super(view);
    actionButton = (Button)view.findViewById(R.id.action_btn);
    cancelButton = (Button)view.findViewById(R.id.cancel_btn);
    bgLayout = view.findViewById(R.id.bg_layout);
    // The view's context is cast to Activity, so this holder must be inflated with an activity
    // context.
    ThemeUtils.applyNoActionBarStyle((android.app.Activity) view.getContext());
    cancelButton.setTextColor(-1);
    actionButton.setTextColor(ThemeUtils.getColorAccent(view.getContext()));
    ViewUtils.addStrokeShapeBackgroundWithColor(cancelButton, -1, DensityUtils.dpToPx(view.getContext(), 14.0F));
    ViewUtils.addRoundShapeBackground(actionButton, -1, ThemeUtils.getColorAccent(view.getContext()), DensityUtils.dpToPx(view.getContext(), 14.0F));
    bgLayout.setBackgroundColor(ThemeUtils.getColorAccent(view.getContext()));
    leftIcon = (ImageView)view.findViewById(R.id.ic_left);
    leftIconBg = (ImageView)view.findViewById(R.id.ic_left_bg);
    tipText = (TextView)view.findViewById(R.id.text);
    // Hidden by default, so each delegate that wants a dismiss button must make it visible when
    // binding.
    cancelButton.setVisibility(View.INVISIBLE);
  }
}
