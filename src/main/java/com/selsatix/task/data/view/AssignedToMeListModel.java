/*
 * Builds the assigned-to-me list view. The constructor keeps the given items and applies the
 * current user's saved sort type for this list. Each setSortType call rewraps those items into
 * displayItems and then arranges them by due date, title, priority, tag or the user's project
 * order. To change the layout, call setSortType again rather than editing displayItems.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AssignedToMeListModel extends ShareItem {

    private List<? extends IListItemModel> items = new ArrayList<>();
    private Constants.SortType sortType;

    public AssignedToMeListModel(List<IListItemModel> items) {
        this.items = items;

        // This must run after items is assigned, because setSortType rebuilds displayItems from
        // that list.
        setSortType(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserProfile().sortTypeOfAssign);
    }

    @Override
    public ViewKey getViewKey() {
        return ViewKey.of(SpecialListIds.ASSIGNED_LIST_ID.longValue());
    }

    @Override
    public Constants.SortType getSortType() {
        return sortType;
    }

    /**
     * Returns the current user's projects in ascending sortOrder, sorting the service's list in
     * place; the user's title is what is passed as the user id.
     */
    private List<Project> loadProjectsSorted() {
        String sid = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
        List<Project> projects = SelsaTixApplicationBase.getInstance().getProjectService().
                getAllProjectsByUserId(sid);
        Collections.sort(projects, new Comparator<Project>() {
            @Override
            public int compare(Project lhs, Project rhs) {
                return DensityUtils.compareLongs(lhs.sortOrder, rhs.sortOrder);
            }
        });
        return projects;
    }

    public void setSortType(Constants.SortType sortType) {
        this.sortType = sortType;
        // Clears and rewraps the items first, so a repeated call starts from the plain item rows
        // instead of stacking onto the previous grouping.
        refreshItems(items);
        if (sortType == Constants.SortType.DUE_DATE) {
            applyFilter("assignee", true, true);
        } else if (sortType == Constants.SortType.LEXICOGRAPHICAL) {
            groupByTitle();
        } else if (sortType == Constants.SortType.PRIORITY) {
            groupByPriority("assignee");
        } else if (sortType == Constants.SortType.USER_ORDER || sortType == Constants.SortType.PROJECT) {
            setProjects(loadProjectsSorted());
        } else if (sortType == Constants.SortType.TAG) {
            groupByTag();
        } else {
            applyFilter(null, true, true);
        }
    }

    private void refreshItems(List<? extends IListItemModel> items) {
        displayItems.clear();
        ListItemWrapper.wrapItems(items, displayItems);
    }

    @Override
    public boolean isUserOrderEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        return SelsaTixApplicationBase.getInstance().getString(R.string.assigned_to_me_list_label);
    }
}
