/*
 * Renders one sidebar row and decides whether it is highlighted as the current view. The shared
 * ListAdapter2 supplies the node at each position and the view state: the current ViewKey, the
 * active position, the lock flag and the mode. Binding first resets the row's click listener and
 * writes the title. It then compares the node's data against the ViewKey to choose selected or
 * normal colours. updateItemState is a separate step that toggles the edit and delete controls,
 * the tint and the right margin for the active row.
 */
package com.selsatix.task.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.taskchange.calendar.CalendarSource;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.BindingFactory;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ThemeUtils;

public abstract class AbstractItemAdapter implements AdapterDelegate {
    /**
     * Shared adapter that owns the node list and the view state every bind reads.
     */
    protected ListAdapter2 source;
    protected AppCompatActivity activity;

    AbstractItemAdapter(ListAdapter2 source) {
        this.source = source;
        // The activity is read from the source once here, so it must already be set there when
        // this delegate is built; it supplies the inflater and the theme colours.
        this.activity = this.source.activity;
    }

    @Override // com.selsatix.task.adapter.AdapterDelegate
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        // The row layout is inflated through the activity's layout inflater rather than from the
        // parent group.
        return new ProjectViewHolder(BindingFactory.inflateProjectItem(this.activity.getLayoutInflater()));
    }

    @Override // com.selsatix.task.adapter.AdapterDelegate
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
        // A recycled holder may still carry the listener of its previous row, so that listener is
        // cleared before a fresh one is bound.
        viewHolder.clearClickListener();
        viewHolder.bindClickListener();
        SidebarNode node = this.source.getItem(position);
        viewHolder.nameView.setText(node.title);
        ListAdapter2 listAdapter2 = this.source;
        ViewKey viewKey = listAdapter2.viewKey;
        // Starts true and is cleared by whichever branch below finds no match; without a view key,
        // no row is selected.
        boolean isSelect = true;
        if (viewKey != null) {
            long viewId = listAdapter2.viewKey.viewId;
            if (node.isTask()) {
                // A task-list node matches when its project id equals the view's id.
                if (((Project) node.data).projectId.longValue() != viewId) {
                    isSelect = false;
                }
            } else if (node.isTagItem()) {
                Project projectTag = (Project) node.data;
                // Only the special all-tags project can be selected; it matches when the view's
                // tag user id equals the node's extra user id, compared null-safely by
                // TextUtils.equals.
                if (SpecialListIds.isAllId(projectTag.projectId.longValue())) {
                    if (this.source.viewKey == null || this.source.viewKey.tag == null
                            || !TextUtils.equals(this.source.viewKey.tag.userId, projectTag.extra.userId)) {
                        isSelect = false;
                    }
                } else {
                    isSelect = false;
                }
            } else if (node.isClosed()) {
                // A node whose id differs from the view id is still selected when both ids are
                // among the today, week, tags, tomorrow and trash lists; a special id paired with
                // an ordinary one does not match.
                Long selectedId = ((ChecklistGroup) node.data).taskId;
                // Different ids still match when both are special smart lists
                if (selectedId.longValue() != viewId
                        && ((!SpecialListIds.isTodayId(viewId) && !SpecialListIds.isWeekId(viewId)
                        && !SpecialListIds.isTagsId(viewId) && !SpecialListIds.isTomorrowId(viewId)
                        && !SpecialListIds.isTrashSpecialId(viewId))
                        || (!SpecialListIds.isTodayId(selectedId.longValue())
                        && !SpecialListIds.isWeekId(selectedId.longValue())
                        && !SpecialListIds.isTagsId(selectedId.longValue())
                        && !SpecialListIds.isTomorrowId(selectedId.longValue())
                        && !SpecialListIds.isTrashSpecialId(selectedId.longValue())))) {
                    isSelect = false;
                }
            } else if (node.isSelectFolder()) {
                ChecklistGroup projectGroup = (ChecklistGroup) node.data;
                // Folder rows match by group name against the view label, not by id.
                isSelect = TextUtils.equals(projectGroup.groupName, viewKey.label);
            } else if (node.isFilterItem()) {
                Filter2 filter2 = (Filter2) node.data;
                // Filter rows compare their id with the view key's sortKey field.
                if (filter2.id.longValue() != viewKey.sortKey) {
                    isSelect = false;
                }
            } else if (node.isCalendarGroup()) {
                CalendarSource calendarSource = (CalendarSource) node.data;
                // For calendar rows, the calendar source decides the match itself.
                isSelect = calendarSource.matches(viewKey);
            } else {
                isSelect = false;
            }
        } else {
            isSelect = false;
        }
        if (isSelect) {
            // Selected rows get a flat colour and return early, so the normal styling below does
            // not overwrite it.
            viewHolder.itemView.setBackgroundColor(ThemeUtils.getItemSelectedColor(this.activity));
            viewHolder.leftIconView.setTextColor(ThemeUtils.getSelectedTextColor(this.activity));
            viewHolder.nameView.setTextColor(ThemeUtils.getSelectedTextColor(this.activity));
            return;
        }
        // Unselected rows use the theme's drawer foreground drawable, which restores the look a
        // recycled selected row may have left behind.
        viewHolder.itemView.setBackgroundResource(ThemeUtils.getDrawerItemForeground(this.activity));
        viewHolder.leftIconView.setTextColor(ThemeUtils.getTextColor(this.activity));
        viewHolder.nameView.setTextColor(ThemeUtils.getNormalTextColor(this.activity));
    }

    /**
     * Adjusts the row for the adapter's active position and mode after binding; selected widens
     * the right margin from 40 to 80 dp and, in mode 0, leaves the delete icon as it was.
     */
    final void updateItemState(int position, ProjectViewHolder viewHolder, boolean selected) {
        // Locked lists and every row other than the active one get the controls hidden and a zero
        // margin, which undoes any earlier active-state layout.
        if (this.source.isLocked() || this.source.activePosition != position) {
            viewHolder.editAndDeleteView.setVisibility(View.GONE);
            setRightMargin(viewHolder.nameView, 0);
            return;
        }
        // Mode 0 shows the edit and delete controls; an unselected row hides only the delete icon.
        if (this.source.mode == 0) {
            viewHolder.editAndDeleteView.setVisibility(View.VISIBLE);
            if (!selected) {
                viewHolder.deleteIconView.setVisibility(View.GONE);
            }
        } else if (this.source.mode == 3) {
            // In mode 3 the controls are hidden and the row is tinted with a translucent theme
            // colour instead.
            viewHolder.editAndDeleteView.setVisibility(View.GONE);
            if (ThemeUtils.isDarkTheme()) {
                // -1 is opaque white, so alpha 41 of 255 gives roughly 16% white; the other themes
                // use alpha 91, about 36%.
                viewHolder.itemView.setBackgroundColor(ColorUtils.setAlphaComponent(-1, 41));
            } else if (ThemeUtils.isBlueTheme()) {
                viewHolder.itemView.setBackgroundColor(ColorUtils.setAlphaComponent(this.activity.getResources().getColor(R.color.primary_blue_100), 91));
            } else {
                viewHolder.itemView.setBackgroundColor(ColorUtils.setAlphaComponent(ThemeUtils.getColorPrimary(this.activity), 91));
            }
            // Clearing the listener makes the tinted row ignore taps until it is bound again.
            viewHolder.clearClickListener();
        }
        // Reached in every mode once the row is active and unlocked; for example, a selected row
        // gets 80 dp, which DensityUtils converts to pixels.
        setRightMargin(viewHolder.nameView, selected ? 80 : 40);
        viewHolder.rightView.setVisibility(View.GONE);
        viewHolder.taskCountView.setVisibility(View.GONE);
    }

    private void setRightMargin(TextView view, int dp) {
        // The name view must sit in a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.rightMargin = DensityUtils.dpToPx(this.activity, dp);
        // Reassigning the params requests a new layout, so the changed margin takes effect.
        view.setLayoutParams(params);
    }
}
