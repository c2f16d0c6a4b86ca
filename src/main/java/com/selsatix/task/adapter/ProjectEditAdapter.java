/*
 * Lists sidebar nodes for editing and picks each row's layout from the node's type through a table
 * of delegate factories. setItems stores the nodes and the day's date labels, then redraws; every
 * create and bind call looks up the factory for the row's type. Smart-list rows open a dialog that
 * reads and writes each list's show status through PreferencesHelper2 and redraw all rows after a
 * choice. Project and add-filter rows pass clicks to the supplied callback. getDisplayText turns a
 * list key's stored status into the label shown at a row's left.
 */
package com.selsatix.task.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.ProjectStatusHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ProjectEditAdapter extends RecyclerView.Adapter {
    /**
     * Replaced whole by setItems; each factory reads it by position, so its order is the row
     * order.
     */
    public List<SidebarNode> items = new ArrayList<>();
    final OnItemClickListener callback;
    Activity activity;
    /**
     * Short weekday name and today's date text, filled by setItems and shown on the week and today
     * rows.
     */
    String weekName;
    String todayDate;

    /**
     * Maps a node type to the factory that creates and binds its rows; the five entries are set in
     * the constructor, and a type without an entry gets no factory.
     */
    private SparseArray<AdapterDelegate> factories = new SparseArray<>();

    public ProjectEditAdapter(Activity activity, OnItemClickListener callback) {
        this.activity = activity;
        this.callback = callback;

        factories.put(9, new SmartProjectItemFactory());
        factories.put(7, new DividerItemFactory());
        factories.put(19, new LabelItemFactory());
        factories.put(20, new AddFilterItemFactory());
        factories.put(21, new ProjectItemFactory());
    }

    public void setItems(List<SidebarNode> items) {
        this.items = items;
        // getDayOfWeek is treated as one-based here: a value of 1 picks index 0 of the short week
        // names. Recomputing both labels on each call keeps them current whenever the list is
        // reloaded.
        weekName = activity.getResources().getStringArray(R.array.short_week_name)[DateUtils.getDayOfWeek() - 1];
        todayDate = DateUtils.getTodayDateText();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterDelegate factory = factories.get(viewType);
        if (factory != null) {
            return factory.onCreateViewHolder2(parent);
        }

        // A type with no registered factory yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // The factory is chosen by the node's current type, the same key used when the holder was
        // created.
        AdapterDelegate factory = factories.get(viewType);
        if (factory != null) {
            factory.onBindViewHolder2(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        final SidebarNode node = getItem(position);
        // An out-of-range position maps to type 0, which has no factory, so such a row gets
        // neither a created holder nor a bind.
        if (node == null) {
            return 0;
        }

        return node.type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SidebarNode getItem(int position) {
        if (isInvalidPosition(position)) {
            return null;
        }
        return items.get(position);
    }

    private boolean isInvalidPosition(int position) {
        return position < 0 || position >= getItemCount();
    }

    public static String getDisplayText(String key) {
        PreferencesHelper2.getInstance();
        // The status for the key is read through the static getShowStatus with a null map; any
        // status other than AUTO, SHOW or HIDE falls back to the show label.
        Constants.SpecialIdType type = PreferencesHelper2.getShowStatus(key, (Map) null);
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        String text;
        switch (type) {
            case AUTO:
                text = application.getString(R.string.auto);
                break;
            case SHOW:
                text = application.getString(R.string.show);
                break;
            case HIDE:
                text = application.getString(R.string.hide);
                break;
            default:
                text = application.getString(R.string.show);
                break;
        }
        return text;
    }

    /**
     * Decides which lists use the two-choice show/hide dialog instead of the three-choice one, and
     * with it the index shift between choice and status ordinal.
     */
    static boolean isSpecialDateKey(String key) {
        return SpecialListIds.isScheduledList(key)
                || SpecialListIds.isAllIdString(key)
                || SpecialListIds.isTrashList(key)
                || SpecialListIds.isScheduledList(key);
    }

    final class SmartProjectItemFactory implements AdapterDelegate {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // The click listener is made once per holder and stored on it; bind only attaches it,
            // so no new listener is built per bind.
            SmartProjectViewHolder holder = new SmartProjectViewHolder(LayoutInflater.from(activity).inflate(R.layout.smart_project_select_item, parent, false));
            holder.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the node matches the row even after
                    // items have moved.
                    int position = holder.getAdapterPosition();
                    SidebarNode node = getItem(position);

                    CharSequence text[] = new CharSequence[] { activity.getString(R.string.auto), activity.getString(R.string.show), activity.getString(R.string.hide) };
                    CharSequence dateText[] = new CharSequence[] { activity.getString(R.string.show), activity.getString(R.string.hide) };

                    GTasksDialog dialog = new GTasksDialog(activity);
                    dialog.setTitleText(node.title);
                    // This row type expects a ChecklistGroup in the node's data; any other data
                    // fails the cast.
                    final ChecklistGroup cg = (ChecklistGroup) node.data;
                    final boolean isSpecialDate = isSpecialDateKey(cg.groupName);
                    CharSequence[] items = isSpecialDate ? dateText : text;
                    int position2;
                    // Date lists offer no AUTO choice, so their choice index is one below the status ordinal
                    if (isSpecialDateKey(cg.groupName)) {
                        PreferencesHelper2.getInstance();
                        position2 = PreferencesHelper2.getShowStatus(cg.groupName, (Map) null).ordinal() - 1;
                    } else {
                        PreferencesHelper2.getInstance();
                        position2 = PreferencesHelper2.getShowStatus(cg.groupName, (Map) null).ordinal();
                    }
                    // position2 preselects the current choice. Example: a date list whose status
                    // ordinal is 2 gets index 1, the second entry of dateText, which is hide.
                    dialog.setSingleChoiceItems(items, position2, new GTasksDialog.ItemClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            // Maps the tapped index back to a status ordinal: on a date list,
                            // index 0 (show) becomes 1, the inverse of the preselection shift
                            // above.
                            which = isSpecialDate ? (which + 1) : which;

                            PreferencesHelper2.getInstance();
                            // Only when setShowStatus reports a change are the list's taskId and
                            // new ordinal passed to ProjectStatusHelper; the redraw below runs
                            // either way, so each row's left label is read again.
                            if (PreferencesHelper2.setShowStatus(cg.groupName, Constants.SpecialIdType.fromOrdinal(which).value)) {
                                ProjectStatusHelper.onShowStatusChanged(cg.taskId, which);
                            }

                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNeutralButton(R.string.btn_cancel, null);
                    dialog.show();
                }
            };

            return holder;
        }

        @Override
        public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
            SmartProjectViewHolder viewHolder = (SmartProjectViewHolder) holder;

            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setOnClickListener(viewHolder.clickListener);

            // Reads items directly rather than through getItem, so position must be in range here.
            SidebarNode node = items.get(position);
            ChecklistGroup checklistGroup = (ChecklistGroup) node.data;
            viewHolder.nameText.setText(node.title);
            String groupName = checklistGroup.groupName;
            // Order matters: bindDate resets the date view and sets the icon for today and week
            // lists, and bindIcon then skips those two keys so it keeps that icon.
            viewHolder.bindDate(groupName);
            viewHolder.bindIcon(groupName);

            viewHolder.bindLeftText(groupName);
        }

        @Override
        public long getItemId(int position) {
            // The id is the group's taskId, while the other factories return the position.
            return ((ChecklistGroup) items.get(position).data).taskId;
        }
    }

    final class SmartProjectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView leftText;
        public TextView iconText;
        public TextView dateText;
        /**
         * Set once in onCreateViewHolder2 and attached to itemView on each bind.
         */
        View.OnClickListener clickListener;

        public SmartProjectViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            iconText = (TextView) itemView.findViewById(R.id.left);
            leftText = (TextView) itemView.findViewById(R.id.left_text);
            dateText = (TextView) itemView.findViewById(R.id.date_text);
        }

        void bindDate(String key) {
            if (dateText != null) {
                // Hidden first because holders are recycled; only today and week rows show it
                // again below.
                dateText.setVisibility(View.GONE);
            }

            iconText.setVisibility(View.VISIBLE);

            if (SpecialListIds.isTodayIdString(key) || SpecialListIds.isWeekIdString(key)) {
                iconText.setText(R.string.ic_svg_special_today);
                dateText.setVisibility(View.VISIBLE);
            }

            if (SpecialListIds.isTodayIdString(key)) {
                dateText.setText(todayDate);
            } else if (SpecialListIds.isWeekIdString(key)) {
                dateText.setText(weekName);
            }
        }

        void bindIcon(String key) {
            // Today and week lists already got their icon in bindDate
            if (SpecialListIds.isTodayIdString(key) || SpecialListIds.isWeekIdString(key)) {
                return;
            }

            // Checks run in order and stop at the first match; a key that matches none gets the
            // inbox icon.
            if (SpecialListIds.isTomorrowIdString(key)) {
                iconText.setText(R.string.ic_svg_special_tomorrow);
                return;
            }

            if (SpecialListIds.isAllIdString(key)) {
                iconText.setText(R.string.ic_svg_special_all);
                return;
            }

            if (SpecialListIds.isTagList(key)) {
                iconText.setText(R.string.ic_svg_special_tag);
                return;
            }

            if (SpecialListIds.isScheduledList(key)) {
                iconText.setText(R.string.ic_svg_special_calendar);
                return;
            }

            if (SpecialListIds.isScheduledList(key)) {
                iconText.setText(R.string.ic_svg_special_calendar);
                return;
            }

            if (SpecialListIds.isCompletedIdString(key)) {
                iconText.setText(R.string.ic_svg_special_completed);
                return;
            }

            if (SpecialListIds.isTrashList(key)) {
                iconText.setText(R.string.ic_svg_special_trash);
                return;
            }

            if (SpecialListIds.isAssignedList(key)) {
                iconText.setText(R.string.ic_svg_special_assign);
                return;
            }

            if (SpecialListIds.isCalendarIdString(key)) {
                iconText.setText(R.string.ic_svg_calendar);
                return;
            }

            iconText.setText(R.string.ic_svg_inbox);
        }

        void bindLeftText(String key) {
            String text = ProjectEditAdapter.getDisplayText(key);
            // An empty label leaves the view's previous text in place.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            if (leftText != null) {
                leftText.setText(text);
            }
        }
    }

    final class ProjectItemFactory implements AdapterDelegate {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            final ProjectViewHolder holder = new ProjectViewHolder(LayoutInflater.from(activity).inflate(R.layout.project_edit_item, parent, false));
            // The left icon is the same for every project row, so it is set once at creation.
            holder.leftText.setText(R.string.ic_svg_custom_smart_list);

            holder.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Project rows hand the click and the current adapter position to the callback
                    // instead of handling it here.
                    callback.onItemClick(v, holder.getAdapterPosition());
                }
            };

            return holder;
        }

        @Override
        public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;

            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setOnClickListener(viewHolder.clickListener);
            SidebarNode node = getItem(position);
            viewHolder.nameText.setText(node.title);
            // The background is applied again from the theme on each bind.
            viewHolder.itemView.setBackgroundResource(ThemeUtils.getItemSelectableBackground(activity));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    final class ProjectViewHolder extends RecyclerView.ViewHolder {
        public TextView leftText;
        public TextView nameText;
        View.OnClickListener clickListener;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            leftText = (TextView) itemView.findViewById(R.id.left);
            nameText = (TextView) itemView.findViewById(R.id.name);
        }
    }

    final class DividerItemFactory implements AdapterDelegate {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            return new DividerViewHolder(LayoutInflater.from(activity).inflate(R.layout.preference_category_divider, parent, false));
        }

        @Override
        public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    final class DividerViewHolder extends RecyclerView.ViewHolder {
        public View divider;

        public DividerViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    final class LabelItemFactory implements AdapterDelegate {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            return new LabelViewHolder(LayoutInflater.from(activity).inflate(R.layout.project_edit_label_item, parent, false));
        }

        @Override
        public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
            LabelViewHolder viewHolder = (LabelViewHolder) holder;
            SidebarNode item = getItem(position);
            // Label rows show only the node's title.
            viewHolder.textView.setText(item.title);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    final class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    final class AddFilterItemFactory implements AdapterDelegate {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // Reuses the shared project row holder from the item package and sets it up once at
            // creation: left text hidden, add icon shown, task count hidden.
            final com.selsatix.task.adapter.item.ProjectViewHolder holder = new com.selsatix.task.adapter.item.ProjectViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.add_filter_item_layout, parent, false));
            holder.leftTextView.setVisibility(View.GONE);
            holder.leftIconView.setVisibility(View.VISIBLE);
            holder.leftIconView.setText(R.string.ic_svg_add_project);
            holder.taskCountView.setVisibility(View.GONE);

            holder.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with project rows, the click goes to the callback with the current
                    // adapter position.
                    callback.onItemClick(v, holder.getAdapterPosition());
                }
            };

            return holder;
        }

        @Override
        public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
            com.selsatix.task.adapter.item.ProjectViewHolder viewHolder = (com.selsatix.task.adapter.item.ProjectViewHolder) holder;
            viewHolder.clearClickListener();
            viewHolder.bindClickListener();

            SidebarNode item = getItem(position);
            // Only the title changes per bind; the icon and visibility set at creation stay as
            // they are.
            viewHolder.nameView.setText(item.title);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
