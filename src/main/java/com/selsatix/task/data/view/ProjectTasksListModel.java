/*
 * Builds the task list for one tag. The constructor loads the current user's projects and the
 * tag's tasks, keeps only tasks whose project is known and whose id is not hidden, attaches that
 * project, and wraps each task as a list item. It then applies the tag's own sort type, or PROJECT
 * if the tag has none. Due-date and priority layouts are built here using the tag's hash tag, and
 * every other sort type is passed to the base implementation.
 */
package com.selsatix.task.data.view;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Project;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class ProjectTasksListModel extends ListViewBase {

    /**
     * The tag being shown. Its userId is both the name passed to the task service and the title
     * text, and its sortType is the starting sort.
     */
    public Tag2 project;

    public ProjectTasksListModel(Tag2 project, Set<Long> hideCompletedTaskIds) {
        super();
        this.project = project;

        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        List<Project> projects = application.getProjectService()
                .getAllProjectsByUserId(application.getAccountManager().getCurrentUser().title);
        // Keyed by projectId so each task's project can be found; a task whose project id is not
        // in this map is dropped below.
        final HashMap<Object, Project> fakeProjectIdProjectMap = new HashMap<>();
        for (Project tempProject : projects) {
            fakeProjectIdProjectMap.put(tempProject.projectId, tempProject);
        }

        List<Task2> tasks = loadTasks(application);
        items = new ArrayList<>();
        for (Task2 task : tasks) {
            Project taskProject = fakeProjectIdProjectMap.get(task.getProjectId());
            // With hideCompletedTaskIds {5, 9}, tasks 5 and 9 are skipped even when they have a
            // known project.
            boolean isComplteted = hideCompletedTaskIds.contains(task.getId());
            if (taskProject != null && !isComplteted) {
                task.setProject(taskProject);
                items.add(new TaskAdapterModel(task));
            }
        }

        // Runs only after items is filled, since each sort path rebuilds its rows from that list.
        setSortType(this.project.sortType == null ? Constants.SortType.PROJECT : this.project.sortType);
    }

    private List<Task2> loadTasks(SelsaTixApplicationBase application) {
        // The flag is getTasksByTag's includeCompleted: the profile's show-completed setting.
        PreferencesHelper2.getInstance();
        boolean canAssignOrOwn = PreferencesHelper2.getInstance().getUserProfile().showCompleted;
        String sid = application.getAccountManager().getCurrentUser().title;
        return application.getTaskService().getTasksByTag(sid, project.userId
                , canAssignOrOwn);
    }

    @Override
    public Constants.SortType getSortType() {
        return sortType;
    }

    @Override
    public void setSortType(Constants.SortType sortType) {
        // Only these two cases set sortType here and rewrap the items; for every other type, both
        // are left to the base class.
        if (sortType == Constants.SortType.DUE_DATE) {
            this.sortType = sortType;
            refreshItems();
            super.applyFilter(project.getHashTag(), true, true);
        } else if (sortType == Constants.SortType.PRIORITY) {
            this.sortType = sortType;
            refreshItems();
            super.groupByPriority(project.getHashTag());
        } else {
            super.setSortType(sortType);
        }
    }

    @Override
    public ViewKey getViewKey() {
        return ViewKey.ofTag(project);
    }

    @Override
    public boolean isUserOrderEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        // The reserved name _DEFAULT_EMPTY_TAG_ gets a localized label; any other tag shows as "#"
        // plus its name, so "work" becomes "#work".
        if (TextUtils.equals("_DEFAULT_EMPTY_TAG_", project.userId)) {
            return SelsaTixApplicationBase.getInstance().getString(R.string.project_name_tags);
        } else {
            return "#" + project.userId;
        }
    }

    /**
     * Filters by the tag's hash tag instead of the given label.
     */
    @Override
    protected void applyFilter(String label, boolean keepRemovedItem, boolean keepPlaceholderRow) {
        // The label argument is ignored, and only the two keep flags are passed through.
        super.applyFilter(project.getHashTag(), keepRemovedItem, keepPlaceholderRow);
    }

}
