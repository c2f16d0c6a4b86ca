/*
 * Lists project groups as rows with a title and a radio button, and checks the group the selected
 * project belongs to. getView reuses rows through a ViewHolder kept in the view tag. Callers
 * assign the public groups and selectedProject fields before refreshing.
 */
package com.selsatix.task.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.List;

public final class ProjectGroupAdapter extends BaseAdapter {
    private Activity activity;
    public List<ProjectGroup2> groups = new ArrayList<>();
    public Project selectedProject;

    public ProjectGroupAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null groups field yields zero rows instead of throwing.
        if (this.groups == null || this.groups.isEmpty()) {
            return 0;
        }
        return this.groups.size();
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        if (position >= 0 && position < this.groups.size()) {
            return this.groups.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ProjectGroup2 group = this.groups.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(com.selsatix.task.res.R.layout.project_list_group_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.selected);
            // The holder travels in the view tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(group.name);
        // For a shared project, the row whose sid equals its shareId is checked; TextUtils.equals
        // treats two nulls as equal, so a null sid matches a null shareId. With no selection or an
        // unshared project, only the first row is checked.
        if ((this.selectedProject != null) && (this.selectedProject.isShared())) {
            if (TextUtils.equals(group.sid, this.selectedProject.shareId)) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        } else if (position == 0) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        return convertView;
    }

    /**
     * Inner non-static class holding one row's views, reached only through the view tag.
     */
    public final class ViewHolder {
        public AppCompatRadioButton radioButton;
        public TextView titleView;
    }
}
