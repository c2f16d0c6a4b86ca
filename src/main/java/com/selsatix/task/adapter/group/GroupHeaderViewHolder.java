/*
 * Holds the four views of a group header row. Each one is looked up by id once when the holder is
 * created, so every bind reuses them without searching the view tree again.
 */
package com.selsatix.task.adapter.group;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.view.IconTextView;
import com.selsatix.task.resources.R;

public final class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView labelView;

    public TextView holidayLabel;
    /**
     * The fold icon is an IconTextView, whose text is set from a string resource glyph.
     */
    public IconTextView foldIcon;
    public TextView childrenCount;

    public GroupHeaderViewHolder(View itemView) {
        super(itemView);

        this.labelView = (TextView) itemView.findViewById(R.id.listSeparator_label);
        this.holidayLabel = (TextView) itemView.findViewById(R.id.listSeparator_label_holiday);
        this.foldIcon = (IconTextView) itemView.findViewById(R.id.ic_label_folded);
        this.childrenCount = (TextView) itemView.findViewById(R.id.tv_label_children_count);

    }
}
