/*
 * Decides whether any active location reminder is tied to a location of an open task for a given
 * user. It reads the active reminders from the reminder cache, then uses a fresh LocationService's
 * task and location DAOs to narrow the tasks and locations. Finally it matches the surviving
 * location ids against the reminders.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.LocationReminderCache;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.LocationReminder;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.LocationDao;
import com.selsatix.task.greendao.Task2Dao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LocationReminderService {
    public LocationReminderCache locationReminderRepository = new LocationReminderCache(SelsaTixApplicationBase.getInstance().getDaoSession().getLocationReminderDao());

    // Checks whether an active location reminder points to a location of one of the user's open tasks.
    public final boolean hasTaskWithLocationReminder(String userId) {
        // Checked first, so that no task or location queries run when no reminder is active.
        List<LocationReminder> locationReminders = this.locationReminderRepository.getActiveReminders().list();
        if (locationReminders.isEmpty()) {
            return false;
        }
        LocationService locationService = new LocationService();
        List<Location> locations = new ArrayList<>();
        QueryBuilder<Task2> taskQuery = locationService.taskRepository.taskDao.queryBuilder();
        // Only tasks with status 0, not deleted, owned by userId and also passing the raw SQL
        // clause from TaskQueryHelper are considered.
        taskQuery.where(Task2Dao.Properties.TaskStatus.eq(0),
                Task2Dao.Properties.Deleted.eq(0),
                Task2Dao.Properties.UserId.eq(userId),
                new WhereCondition.StringCondition(TaskQueryHelper.excludeClosedProjectsClause));
        List<Task2> tasks = taskQuery.build().forCurrentThread().list();
        Set<Long> taskIds = new HashSet<>();
        for (Task2 task : tasks) {
            taskIds.add(task.getId());
        }
        // Locations are kept only when they are not deleted, have a transition type other than 0,
        // and are attached to one of those task ids. An empty id set skips the location query
        // entirely.
        if (!taskIds.isEmpty()) {
            for (Location location : locationService.locationRepository.locationDao.queryBuilder()
                    .where(LocationDao.Properties.UserId.eq(userId),
                            LocationDao.Properties.Deleted.eq(0),
                            LocationDao.Properties.TransitionType.notEq(0)).build().list()) {
                if (taskIds.contains(location.taskId)) {
                    locations.add(location);
                }
            }
        }
        if (locations.isEmpty()) {
            return false;
        }
        List<Long> locationIds = new ArrayList<>();
        for (Location location : locations) {
            locationIds.add(location.locationId);
        }
        // Example: reminders point at location ids 5 and 8, and location 5 belongs to open task 12
        // with transition type 1, so the loop returns true at the reminder for 5.
        for (LocationReminder locationReminder : locationReminders) {
            if (locationIds.contains(locationReminder.locationId)) {
                return true;
            }
        }
        return false;
    }
}
