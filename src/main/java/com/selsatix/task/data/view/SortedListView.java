/*
 * Builds a sorted and grouped list of task models for one view, choosing its order from a project,
 * an explicit sort type or the user's default. Each constructor stores its inputs and then calls
 * applySortType, which goes through the overriding setSortType to one grouping routine. Most
 * routines first rewrap items into displayItems and then let the inherited grouping code regroup
 * them. insertSorted adds a new section of models to an existing wrapper list, and DateEntry
 * defines how date groups order and merge.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.constant.Constants.SortType;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.data.view.sort.SortEntry.HeaderRow;
import com.selsatix.task.data.view.sort.SortEntry.PlaceholderRow;
import com.selsatix.task.model.IListItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class SortedListView extends ListViewBase {
    public static final String TAG = "y";
    private List<Project> projects;
    private Project project;
    private int groupType;
    private boolean showCompleted = false;

    public String projectId;
    public String filterName = null;
    public String sortKey = null;

    /**
     * Fields must be assigned before applySortType runs, because it reads project, projects,
     * sortType and groupType to pick the grouping.
     */
    public SortedListView(int groupType, List<IListItemModel> items, Constants.SortType sortType, List<Project> projects) {
        this.items = items;
        this.groupType = groupType;
        this.sortType = sortType;
        this.projects = projects;
        applySortType();
    };

    public SortedListView(Constants.SortType sortType, List<IListItemModel> items, boolean showCompleted) {
        this.items = items;
        this.sortType = sortType;
        this.showCompleted = showCompleted;
        applySortType();
    }

    public SortedListView(Constants.SortType sortType, List<IListItemModel> items) {
        this(sortType, items, false);
    }

    /**
     * With no sort type given, applySortType uses the project's own sort type; a null project
     * leaves projectId null and falls through to the other cases.
     */
    public SortedListView(Project project, List<IListItemModel> models) {
        this.items = models;
        this.project = project;
        if (project != null) {
            this.projectId = project.getDisplayName();
        }
        applySortType();
    }

    @Override
    public final ViewKey getViewKey() {
        return null;
    }

    @Override
    public final String getProjectId() {
        return projectId;
    }

    @Override
    public final SortType getSortType() {
        return sortType;
    }

    @Override
    public final boolean isUserOrderEnabled() {
        return true;
    }

    // Sort order comes from the project, then the given sort type, then the user's default for the default mode.
    private void applySortType() {
        // Worked case: the second constructor with a null sortType leaves project null and
        // groupType 0, so none of the branches match and the list is loaded unsorted through
        // loadAllItems.
        refreshItems();
        if (project != null) {
            setSortType(project.getSortType());
            return;
        }
        if (sortType != null) {
            setSortType(sortType);
            return;
        }
        if (groupType != 0 && groupType == ViewMode.DEFAULT) {
            setSortType(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserProfile().sortTypeOfAllProject);
            return;
        }
        loadAllItems();
    }

    @Override
    protected final void loadAllItems() {
        refreshItems();
        applyFilter(filterName, showCompleted, true);
    }

    private void sortByPriority() {
        refreshItems();
        super.groupByPriority(sortKey);
    }

    private void sortByTitle() {
        refreshItems();
        super.groupByTitle();
    }

    @Override
    protected final void setProjects(List<Project> projects) {
        refreshItems();
        super.setProjects(projects);
    }

    @Override
    protected final void sortByAssignee() {
        refreshItems();
        super.sortByAssignee();
    }

    @Override
    public final void setSortType(SortType sortType) {

        this.sortType = sortType;
        if(sortType == SortType.DUE_DATE){
            loadAllItems();
        }else if (sortType == SortType.LEXICOGRAPHICAL) {
            sortByTitle();
        } else if (sortType == SortType.PRIORITY) {
            sortByPriority();
        } else if (sortType == SortType.USER_ORDER) {
            if (projects != null) {
                setProjects(projects);
            } else {
                setProject(project);
            }
        } else if (sortType == SortType.ASSIGNEE) {
            sortByAssignee();
        } else if (sortType == SortType.PROJECT){
            // A project list passed to the constructor takes priority; only without one are
            // projects looked up from the displayed items.
            if(projects == null){
                setProjects(collectProjects());
            }else{
                setProjects(projects);
            }
        } else if (sortType == SortType.TAG) {
            refreshItems();
            groupByTag();
        } else {
            loadAllItems();
        }
    }

    // Adds the models, ordered by sort order, under a new header placed before the last placeholder section if there is one.
    public final void insertSorted(final List<ListItemWrapper> sorted, final List<IListItemModel> inserted) {
        // An empty input adds nothing, not even a header row.
        if (inserted.isEmpty()) {
            return;
        }
        // Sorts the caller's list in place in ascending sort order: orders 30, 10, 20 become 10,
        // 20, 30.
        Collections.sort(inserted, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return Long.valueOf(((IListItemModel) first).getSortOrder()).compareTo(((IListItemModel) second).getSortOrder());
            }
        });
        // All new wrappers point their sortEntry at this one header, which groups them into a
        // single section.
        HeaderRow header = new HeaderRow();
        List<ListItemWrapper> wrappers = new ArrayList();
        wrappers.add(new ListItemWrapper(header));
        Iterator iterator = inserted.iterator();

        while (iterator.hasNext()) {
            IListItemModel model = (IListItemModel) iterator.next();
            ListItemWrapper wrapper = new ListItemWrapper(model);
            wrapper.sortEntry = header;
            wrappers.add(wrapper);
        }

        // The loop never breaks, so it keeps the last placeholder. With placeholders at 2 and 7,
        // the section is inserted at 7 and that placeholder moves after it.
        int index = -1;
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).model == null && sorted.get(i).sortEntry instanceof PlaceholderRow) {
                index = i;
            }
        }
        if (index == -1) {
            sorted.addAll(wrappers);
            return;
        }
        sorted.addAll(index, wrappers);
    }


    public final class DateEntry implements SortEntry, Comparable {
        private int index;
        private boolean pinned;
        private String label;
        private Date date;

        @Override
        public final int ordinal() {
            return index;
        }

        @Override
        public final String name() {
            return label;
        }

        // Pinned entries first, then entries without a date, then later dates before earlier ones.
        @Override
        public final int compareTo(Object other) {
            // The cast throws ClassCastException for other types. Because equals is checked before
            // the dates, entries in the same day or both in the past compare as 0, and an entry
            // due in three days sorts before one due tomorrow.
            DateEntry model = (DateEntry) other;
            if (pinned && !model.pinned) {
                return -1;
            } else if (!pinned && model.pinned) {
                return 1;
            } else if (equals(model)) {
                return 0;
            } else if (date == null && model.date != null) {
                return -1;
            } else if (date != null && model.date == null) {
                return 1;
            } else {
                return model.date.compareTo(date);
            }
        }

        // All past dates count as one group; other dates are grouped by day.
        @Override
        @SuppressWarnings("deprecation")
        public final boolean equals(Object o) {
            // Two pinned entries are equal whatever their dates. Now is read on each call, so two
            // dates from earlier today both count as past, and the day match uses the deprecated
            // local-time year, month and day fields.
            if (!(o instanceof DateEntry)) {
                return false;
            }
            DateEntry model = (DateEntry) o;
            if (pinned && model.pinned) {
                return true;
            } else if (pinned) {
                return false;
            } else if (model.pinned) {
                return false;
            } else if (date == null && model.date == null) {
                return true;
            } else if (date != null && model.date != null) {
                Date today = new GregorianCalendar().getTime();
                if (date.compareTo(today) < 0 && model.date.compareTo(today) < 0) {
                    return true;
                } else {
                    return date.getYear() == model.date.getYear() && date.getMonth() == model.date.getMonth()
                            && date.getDate() == model.date.getDate();
                }
            } else {
                return false;
            }
        }

    }

    /**
     * Integer codes for view modes; applySortType compares groupType against DEFAULT.
     */
    public static final class ViewMode {
        public static final int DEFAULT = 1;
        public static final int LIST = 2;
        public static final int GRID = 3;
        public static final int BOARD = 4;
        public static final int CALENDAR = 5;
        public static final int AGENDA = 6;
        public static final int TIMELINE = 7;
        public static final int KANBAN = 8;
        /**
         * The eight mode codes above in ascending order.
         */
        private static final int[] ALL_MODES =
                new int[] { DEFAULT, LIST, GRID, BOARD, CALENDAR, AGENDA, TIMELINE, KANBAN };

        protected ViewMode() {
        }
    }
}
