/*
 * Builds the list for tomorrow. The constructor stores the items and applies the current user's
 * saved sort type for tomorrow. Due-date and priority layouts are built here from rewrapped items,
 * and other types go to the base implementation. Every path except due date then sets each row's
 * relative date to the start of tomorrow. Filtering always uses the "all" label with no
 * placeholder row.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.model.AbstractListItemModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.res.R;

import java.util.Date;
import java.util.List;

public final class TomorrowListModel extends ListViewBase {

    public TomorrowListModel(List<IListItemModel> items) {
        super();
        this.items = items;

        setSortType(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserProfile().sortTypeOfTomorrow);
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
            // Returning here skips the relative-date pass below, so the due-date layout does not
            // set date detail on the rows.
            return;
        } else if (sortType == Constants.SortType.PRIORITY) {
            refreshItems();
            groupByPriority("tomorrow");
        } else {
            super.setSortType(sortType);
        }

        // Each AbstractListItemModel row is marked to show its date detail relative to tomorrow's
        // start; other row types are left unchanged.
        Date relativeDate = DateUtils.getTomorrowStart();
        for (ListItemWrapper listItemWrapper : displayItems) {
            IListItemModel item = listItemWrapper.model;
            if (item instanceof AbstractListItemModel) {
                AbstractListItemModel listItemModel = (AbstractListItemModel) item;
                listItemModel.setShowDateDetail(true);
                listItemModel.setRelativeDate(relativeDate);
            }
        }
    }

    @Override
    public ViewKey getViewKey() {
        return ViewKey.of(SpecialListIds.TOMORROW_ID.longValue());
    }

    @Override
    protected void applyFilter(String label, boolean keepRemovedItem, boolean keepPlaceholderRow) {
        // Because this override replaces keepPlaceholderRow with false, the due-date call above
        // gets no placeholder row even though it passes true.
        super.applyFilter("all", keepRemovedItem, false);
    }

    @Override
    public boolean isUserOrderEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        return SelsaTixApplicationBase.getInstance().getString(R.string.date_tomorrow);
    }

}
