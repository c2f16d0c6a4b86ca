/*
 * Builds the list for today. The constructor stores the items and applies the current user's saved
 * sort type for today. An optional second set of items can be shown under its own header row. That
 * set is remembered, so each later setSortType adds the group again after rebuilding displayItems.
 * The group is inserted just before the last placeholder or Completed section row, or at the end
 * if there is none.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.view.sort.SortEntry.DueDateOrder;
import com.selsatix.task.data.view.sort.SortEntry.HeaderRow;
import com.selsatix.task.data.view.sort.SortEntry.PlaceholderRow;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TodayListModel extends ListViewBase {

    /**
     * The extra grouped items. This is null until addGroupedItems first runs.
     */
    private List<IListItemModel> items2;

    public TodayListModel(List<IListItemModel> items) {
        this.items = items;

        setSortType(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserProfile().sortTypeOfToday);
    }

    public TodayListModel(List<IListItemModel> items, List<IListItemModel> items2) {
        this(items);
        // this(items) has already sorted by this point, while items2 was still null, so the group
        // is added once, here.
        addGroupedItems(displayItems, items2);
    }

    @Override
    public Constants.SortType getSortType() {
        return sortType;
    }

    @Override
    public void setSortType(Constants.SortType sortType) {
        this.sortType = sortType;
        if (sortType == Constants.SortType.DUE_DATE) {
            refreshItems();
            applyFilter("all", false, true);
        } else if (sortType == Constants.SortType.PRIORITY) {
            refreshItems();
            groupByPriority("today");
        } else {
            super.setSortType(sortType);
        }
        // Sorting rebuilt displayItems, so the group has to be added again. The check also covers
        // the first call from the constructor, when items2 is null.
        if (items2 != null && !items2.isEmpty()) {
            addGroupedItems(displayItems, items2);
        }
    }

    @Override
    public ViewKey getViewKey() {
        return ViewKey.of(SpecialListIds.TODAY_LIST_ID.longValue());
    }

    @Override
    public boolean isUserOrderEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        return SelsaTixApplicationBase.getInstance().getString(R.string.project_name_today);
    }

    /**
     * Records items2 before the empty check, so passing an empty list clears the group for later
     * sorts. The list is sorted in place by ascending sortOrder.
     */
    public void addGroupedItems(List<ListItemWrapper> list, List<IListItemModel> items2) {
        this.items2 = items2;
        if (items2.isEmpty()) {
            return;
        }

        Collections.sort(items2, new Comparator<IListItemModel>() {
            @Override
            public int compare(IListItemModel lhs, IListItemModel rhs) {
                return Long.valueOf(lhs.getSortOrder()).compareTo(rhs.getSortOrder());
            }
        });

        // A header row followed by the sorted items, inserted at the last completed section or appended
        List<ListItemWrapper> rowsToAdd = new ArrayList<>();
        // Each item's sortEntry points at this header, which ties the rows to one section.
        HeaderRow row = new HeaderRow();
        rowsToAdd.add(new ListItemWrapper(row));

        for (IListItemModel model : items2) {
            ListItemWrapper wrapper = new ListItemWrapper(model);
            wrapper.sortEntry = row;
            rowsToAdd.add(wrapper);
        }

        // Only rows without a model are section rows. The loop keeps the last one that is a
        // placeholder or Completed; for rows [header A, task, Completed, task], index becomes 2
        // and the group lands above Completed.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).model != null) continue;

            if (list.get(i).sortEntry instanceof PlaceholderRow
                    || list.get(i).sortEntry == DueDateOrder.Completed)
                index = i;
        }
        // When there is no such row, the group goes at the end.
        if (index == -1) {
            list.addAll(rowsToAdd);
        } else {
            list.addAll(index, rowsToAdd);
        }
    }

}
