/*
 * Keeps the raw models in items and rebuilds the inherited displayItems wrappers from them, then
 * regroups those wrappers according to the chosen sort type. Grouping and filtering come from the
 * inherited view code, and subclasses may override the sort dispatch.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants.SortType;
import com.selsatix.task.data.Project;
import com.selsatix.task.model.IListItemModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ListViewBase extends ShareItem {
    protected List<IListItemModel> items = new ArrayList<>();
    protected SortType sortType;

    /**
     * Clears displayItems before rewrapping so that repeated calls never stack duplicate rows, and
     * each grouping starts again from a flat wrapper list.
     */
    protected final void refreshItems(){
        displayItems.clear();
        ListItemWrapper.wrapItems(items, displayItems);
    }

    // Loads the projects that the shown items belong to.
    protected List<Project> collectProjects() {
        // Collecting into a set merges duplicate project SIDs, and wrappers without a model, such
        // as header rows, are skipped.
        Set<String> projectSids = new HashSet<>();
        for(ListItemWrapper wrapper : displayItems){
            if (wrapper.model != null){
                projectSids.add(wrapper.model.getProjectSID());
            }
        }
        List<String> sids = new ArrayList<>(projectSids);
        String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
        return SelsaTixApplicationBase.getInstance().getProjectService().getProjectsBySids(sids, userId);
    }

    /**
     * Any sort type not matched here falls back to due-date loading and overwrites the stored
     * type, so getters report the mode actually applied.
     */
    public void setSortType(SortType sortType) {
        this.sortType = sortType;
        if (sortType == SortType.PROJECT) {
            refreshItems();
            setProjects(collectProjects());
        }  else if (sortType == SortType.DUE_DATE) {
            loadAllItems();
        } else if (sortType == SortType.LEXICOGRAPHICAL) {
            refreshItems();
            groupByTitle();
        } else if (sortType == SortType.TAG) {
            refreshItems();
            groupByTag();
        } else if (sortType == SortType.PRIORITY) {
            refreshItems();
            groupByPriority("all");
        } else {
            loadAllItems();
            this.sortType = SortType.DUE_DATE;
        }
    }

    protected void loadAllItems() {
        refreshItems();
        applyFilter("all", true, true);
    }

    @Override
    public boolean isUserOrderEnabled() {
        return false;
    }
}
