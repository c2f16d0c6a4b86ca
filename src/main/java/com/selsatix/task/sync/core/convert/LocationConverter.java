package com.selsatix.task.sync.core.convert;

import com.selsatix.task.data.Location;
import com.selsatix.task.network.sync.entity.Task;

/**
 * Converts a task's location between the local row (Location) and the server task's location.
 */
public final class LocationConverter {

  /**
   * The local form of the server task's location: the given local row updated, or (with none) a
   * new row, whose locationId -1 tells LocationService.updateLocations to insert it.
   */
  public static Location toLocation(Task serverTask, Location localLocation) {
    Location location = localLocation == null ? new Location() : localLocation;
    if (localLocation == null) {
      location.locationId = -1L;
    }
    com.selsatix.task.network.sync.entity.Location server = serverTask.getLocation();
    location.taskSid = serverTask.getId();
    location.latitude = server.getLatitude();
    location.longitude = server.getLongitude();
    location.radius = server.getRadius();
    location.transitionType = server.getTransitionType();
    location.address = server.getAddress();
    location.shortAddress = server.getShortAddress();
    location.alias = server.getAlias();
    return location;
  }

  /** The server's form of a local location. */
  public static com.selsatix.task.network.sync.entity.Location toServerLocation(Location local) {
    com.selsatix.task.network.sync.entity.Location server =
        new com.selsatix.task.network.sync.entity.Location();
    server.setLatitude(local.latitude);
    server.setLongitude(local.longitude);
    server.setRadius(local.radius);
    server.setTransitionType(local.transitionType);
    server.setAddress(local.address);
    server.setShortAddress(local.shortAddress);
    server.setAlias(local.alias);
    return server;
  }
}
