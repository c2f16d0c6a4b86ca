/*
 * Binds the section header rows of the list that ShareTaskListAdapter owns. It creates a holder
 * from an inflated header layout. On bind, it reads the item's ListItemWrapper from the owner by
 * position, sets the label from its sort entry and, when foldable, shows either the child count or
 * the arrow icon. A date row at position 0 can also show a holiday name, but only when the owner
 * has a custom sort. An assignee row with no cached name asks the owner's assigneeService for the
 * team's workers and fills the name in when they arrive.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ListType;
import com.selsatix.task.data.view.sort.ListKey;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.holiday.HolidayDetector;
import com.selsatix.task.team.load.cache.TeamWorkerManager;
import com.selsatix.task.network.sync.constant.Removed;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.utils.BindingFactory;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Calendar;

public final class GroupHeaderAdapter implements AdapterDelegate {
    /**
     * Copied from the owner when constructed, so the owner's activity must already be set by then;
     * used only to get a layout inflater.
     */
    private Activity activity;
    private ShareTaskListAdapter owner;
    /**
     * Fixed for this instance; decides on every bind whether fold indicators are shown.
     */
    private boolean foldable;

    public GroupHeaderAdapter(ShareTaskListAdapter owner, boolean foldable) {
        this.owner = owner;
        this.activity = owner.activity;
        this.foldable = foldable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        return new GroupHeaderViewHolder(BindingFactory.inflateGroupHeader(activity.getLayoutInflater()));
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {

        final ListItemWrapper itemInfo = owner.getItemInfo(position);

        GroupHeaderViewHolder vh = (GroupHeaderViewHolder) holder;
        // Holders are recycled, so the holiday label is hidden first and shown again only for a
        // row that qualifies.
        vh.holidayLabel.setVisibility(View.GONE);
        SortEntry entry = itemInfo.sortEntry;
        String label = getItemLabel(entry);
        vh.labelView.setText(label);
        if (foldable) {
            if (itemInfo.folded) {
                vh.foldIcon.setVisibility(View.GONE);
                vh.childrenCount.setVisibility(View.VISIBLE);
                // The count is the size of the folded group's children list; for example, a group
                // with 3 children shows "3".
                vh.childrenCount.setText(String.valueOf(itemInfo.children.size()));
            } else {
                vh.childrenCount.setVisibility(View.GONE);
                vh.foldIcon.setVisibility(View.VISIBLE);
                vh.foldIcon.setText(R.string.ic_svg_arraw);
            }
        } else {
            // This clears any click listener left on a recycled view and hides both fold
            // indicators.
            holder.itemView.setOnClickListener(null);
            vh.foldIcon.setVisibility(View.GONE);
            vh.childrenCount.setVisibility(View.GONE);
        }

        if (entry instanceof SortEntry.DateRow) {
            // The holiday check runs only for the first row in the list, and only when the owner
            // reports a custom sort.
            if (position == 0) {
                if (owner.hasCustomSort) {
                    final Calendar today = Calendar.getInstance();
                    // The detector gets the row's date and the current time; the name is shown
                    // only if isHoliday() returns true.
                    final HolidayDetector holidayDetector = new HolidayDetector(((SortEntry.DateRow) entry).getDate(), today);
                    String holidayName = holidayDetector.getHolidayName(today);
                    if (holidayDetector.isHoliday()) {
                        vh.holidayLabel.setVisibility(View.VISIBLE);
                        vh.holidayLabel.setText(holidayName);
                    }
                }
            }
        } else if (entry instanceof SortEntry.AssigneeRow) {
            final SortEntry.AssigneeRow groupRow = (SortEntry.AssigneeRow) entry;
            // A name already stored on the entry is used directly, with no fetch.
            if (!TextUtils.isEmpty(groupRow.assigneeName)) {
                vh.labelView.setText(groupRow.assigneeName);
            } else {
                final TextView labelView = vh.labelView;

                // The label is cleared first so a recycled holder does not keep showing another
                // row's text while the fetch is pending.
                labelView.setText("");
                // No fetch is made for the removed-assignee marker, for id 0 or for an empty
                // project sid; in these cases the label stays blank.
                if (groupRow.assigneeId != Removed.ASSIGNEE && groupRow.assigneeId != 0
                        && !TextUtils.isEmpty(groupRow.projectSid)) {
                    owner.assigneeService.fetchWorkers(groupRow.assigneeId, groupRow.projectSid, new TeamWorkerManager.WorkersCallback() {
                        @Override
                        public void onWorkersLoaded(ArrayList<TeamWorker> workers) {
                            // When the workers are null, the label stays blank.
                            if (workers == null) {
                                return;
                            }
                            for (TeamWorker teamember : workers) {
                                // The first worker whose uid matches is used. Its name is stored
                                // on the shared entry, so later binds take the cached path. If no
                                // worker matches, the name stays unset and the next bind fetches
                                // again.
                                if (teamember.getUid() == groupRow.assigneeId) {
                                    groupRow.assigneeName = teamember.getUserName();
                                    labelView.setText(groupRow.name());
                                    return;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Checks run in order and the first match wins, so DateRow, which is cast to ListKey, is
     * handled before the generic ListKey branch. A null or unmatched entry returns the empty
     * string.
     */
    public static String getItemLabel(SortEntry entry) {
        Resources res = SelsaTixApplicationBase.getInstance().getResources();
        String result = "";
        if (entry instanceof SortEntry.DateRow) {
            result = StringUtils.capitalize(((ListKey) entry).name());
        } else if (entry instanceof SortEntry.CalendarDateOrder) {
            // The array index is the entry's ordinal, so the resource array must list labels in
            // the same order as the enum constants.
            result = StringUtils.capitalize(res.getStringArray(R.array.calendar_date_label)[entry.ordinal()]);
        } else if (entry instanceof SortEntry.DueDateOrder) {
            result = StringUtils.capitalize(res.getStringArray(R.array.due_date_label)[entry.ordinal()]);
        } else if (entry instanceof SortEntry.PriorityOrder) {
            // priority label's order is @array/priority_label_selsatix's order
            int index;
            // IMPORTANT reads element 0, NORMAL reads 1 and LOW reads 2. COMPLETED reads element
            // 4, and any other constant reads 3, so the array needs at least five entries.
            switch ((SortEntry.PriorityOrder) entry) {
                case IMPORTANT:
                    index = 0;
                    break;
                case NORMAL:
                    index = 1;
                    break;
                case LOW:
                    index = 2;
                    break;
                case COMPLETED:
                    index = 4;
                    break;
                default:
                    index = 3;
            }
            result = StringUtils.capitalize(res.getStringArray(R.array.priority_label_selsatix)[index]);
        } else if (entry instanceof SortEntry.UserOrder) {
            result = StringUtils.capitalize(res.getStringArray(R.array.user_order_label)[entry.ordinal()]);
        } else if (entry instanceof SortEntry.DayBucket) {
            result = StringUtils.capitalize(((SortEntry.DayBucket) entry).getLabel());
        } else if (entry instanceof ListType.Entry || entry instanceof SortEntry.PlaceholderRow
                || entry instanceof SortEntry.HeaderRow) {
            result = StringUtils.capitalize(entry.name());
        } else if (entry instanceof SortEntry.NameOrder) {
            result = StringUtils.capitalize(res.getStringArray(R.array.name_order_label)[entry.ordinal()]);
        } else if (entry instanceof ListKey) {
            // This plain ListKey fallback is the only branch that returns the name without
            // capitalizing it.
            result = ((ListKey) entry).name();
        }
        return result;
    }

    /**
     * Returns a stable id derived from the sort entry of the item at the given position,
     * or {@link RecyclerView#NO_ID} when the item has no entry.
     *
     * @param position Adapter position to query
     * @return the stable identifier of the item at position
     */
    @Override
    public long getItemId(int position) {
        SortEntry entry = owner.getItemInfo(position).sortEntry;
        if (entry != null) {
            // The id is the ordinal plus 10000; for example, ordinal 2 gives 10002. Entries of
            // different enum types that share an ordinal get the same id.
            return entry.ordinal() + 10000;
        }
        return RecyclerView.NO_ID;
    }
}
