package com.selsatix.task.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.duedate.ListPickerDialog;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the list picker (ListPickerDialog): every top-level node, each followed by its children
 * unless it is a folded folder, tags header or filter group. A click on such a header folds or
 * unfolds it here; a click on any other row goes to onItemClickListener with the row's position.
 * A row's check shows the node's flagged field.
 */
public final class ProjectSelectorAdapter extends RecyclerView.Adapter<ProjectSelectorAdapter.ViewHolder> {
    public OnItemClickListener onItemClickListener;
    private final boolean multiSelect;
    private List<SidebarNode> items = new ArrayList<>();
    /**
     * The rows on screen: items and the children of the unfolded headers, in display order.
     */
    private final List<SidebarNode> rows = new ArrayList<>();

    /**
     * In multi-select mode every row that can be chosen shows its check box; otherwise only the
     * flagged rows show a check. The picker owns the items and their flags; rows take all they
     * show from the nodes.
     */
    public ProjectSelectorAdapter(boolean multiSelect, ListPickerDialog picker) {
        this.multiSelect = multiSelect;
    }

    /**
     * Keeps the caller's list: flags changed on its nodes show after notifyDataSetChanged.
     */
    public void setItems(List<SidebarNode> items) {
        this.items = items;
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        for (SidebarNode item : items) {
            rows.add(item);
            if (!isFolded(item)) {
                rows.addAll(item.children);
            }
        }
    }

    /**
     * The row of the first flagged node, or -1 when none is flagged.
     */
    public int getScrollPosition() {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).flagged) {
                return i;
            }
        }
        return -1;
    }

    public SidebarNode getItem(int position) {
        if (position < 0 || position >= rows.size()) {
            return null;
        }
        return rows.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_selector_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a rebound holder reports its current row.
                int position = holder.getAdapterPosition();
                SidebarNode node = getItem(position);
                if (node == null) {
                    return;
                }
                if (isHeader(node)) {
                    ProjectGroup2 group = (ProjectGroup2) node.data;
                    group.isFolded = !group.isFolded;
                    buildRows();
                    notifyDataSetChanged();
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SidebarNode node = rows.get(position);
        holder.titleView.setText(node.title);

        int icon = isHeader(node) ? ThemeUtils.getProjectFoldIcon(!isFolded(node)) : getIcon(node);
        if (icon != 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setText(icon);
        } else {
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        // Children of a folder, the tags header or the filter group sit one step in.
        boolean isChild = !items.contains(node);
        View itemView = holder.itemView;
        itemView.setPaddingRelative(DensityUtils.dpToPx(itemView.getContext(), isChild ? 32f : 16f),
                itemView.getPaddingTop(), itemView.getPaddingEnd(), itemView.getPaddingBottom());

        boolean choosable = !isHeader(node) && !node.isDateGroup() && node.type != 7;
        if (choosable && (multiSelect || node.flagged)) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(node.flagged);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Folder, tags header and filter group rows: their data is the ProjectGroup2 that keeps the
     * fold state.
     */
    private static boolean isHeader(SidebarNode node) {
        return (node.isProject() || node.isTagsHeader() || node.isFilterGroup())
                && node.data instanceof ProjectGroup2;
    }

    private static boolean isFolded(SidebarNode node) {
        return isHeader(node) && ((ProjectGroup2) node.data).isFolded;
    }

    /**
     * The icon-font string of a row, or 0 for a plain list and rows without an icon.
     */
    private static int getIcon(SidebarNode node) {
        if (node.isProjectItem() && node.data instanceof Project) {
            String sid = ((Project) node.data).sid;
            if (SpecialListIds.isAllIdString(sid)) {
                return R.string.ic_svg_special_all;
            } else if (SpecialListIds.isTodayIdString(sid) || SpecialListIds.isWeekIdString(sid)) {
                return R.string.ic_svg_special_today;
            } else if (SpecialListIds.isTomorrowIdString(sid)) {
                return R.string.ic_svg_special_tomorrow;
            } else if (SpecialListIds.isAssignedList(sid)) {
                return R.string.ic_svg_special_assign;
            } else if (SpecialListIds.isScheduledList(sid)) {
                return R.string.ic_svg_special_calendar;
            }
            return R.string.ic_svg_inbox;
        }
        if (node.isTask() && node.data instanceof Project && ((Project) node.data).isInbox()) {
            return R.string.ic_svg_inbox;
        }
        if (node.isSelectFolder()) {
            return R.string.ic_svg_project_group_all;
        }
        if (node.isTagItem()) {
            return R.string.ic_svg_special_tag;
        }
        if (node.isFilterItem()) {
            return R.string.ic_svg_custom_smart_list;
        }
        if (node.isDateGroup()) {
            // The "add list" row.
            return R.string.ic_svg_add_project;
        }
        if (node.isKanbanMode()) {
            // The "start pomo" row.
            return R.string.ic_svg_slide_menu_start_pomo;
        }
        return 0;
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView iconView;
        final TextView titleView;
        final CompoundButton checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = (TextView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            checkBox = (CompoundButton) itemView.findViewById(R.id.check_box);
            // The row takes the click; the check only shows the node's flag.
            checkBox.setClickable(false);
        }
    }
}
