/*
 * Decides, per task, whether the server's location is added, replaces the local one, or marks the
 * local one for deletion, recording the result in a LocationChanges. A local location is changed
 * only when its status equals 2.
 */
package com.selsatix.task.sync.merge;

import com.selsatix.task.data.Location;
import com.selsatix.task.data.Task2;
import com.selsatix.task.network.sync.entity.Task;
import com.selsatix.task.sync.core.model.LocationChanges;
import com.selsatix.task.sync.core.convert.LocationConverter;

public final class LocationMerger {

  public static void mergeLocation(Task syncedTask, Task2 localTask, LocationChanges locationChanges) {
    Location localLocation = localTask.getLocation();

    // No local location exists, so a fresh one is built from the server task with no base.
    if (hasLocation(syncedTask) && localLocation == null) {
      Location location = LocationConverter.toLocation(syncedTask, null);
      locationChanges.add(location);
    } else if (hasLocation(syncedTask) && localLocation != null) {
      // A local location with any other status is kept and the server's is ignored.
      if (localLocation.status == 2) {
        locationChanges.add(LocationConverter.toLocation(syncedTask, localLocation));
      }
    } else if (!hasLocation(syncedTask) && localLocation != null) {
      if (localLocation.status == 2) {
        // When the server has no location, it goes into the deletes list, and only if its status
        // is 2; with no location on either side nothing happens.
        locationChanges.deletes.add(localLocation);
      }
    }
  }

  private static boolean hasLocation(final Task syncedTask) {
    return syncedTask.getLocation() != null;
  }
}
