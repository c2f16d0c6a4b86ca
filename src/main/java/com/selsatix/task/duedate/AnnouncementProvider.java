package com.selsatix.task.duedate;

import com.selsatix.task.model.AnnouncementModel;

/**
 * The announcements for the four kinds of install (China host or not, with Google services or
 * not). The app receives none: no call of the app's server delivers them, so each is null.
 */
public class AnnouncementProvider {

  private static final AnnouncementProvider INSTANCE = new AnnouncementProvider();

  public static AnnouncementProvider getInstance() {
    return INSTANCE;
  }

  public AnnouncementModel getModel1() {
    return null;
  }

  public AnnouncementModel getModel2() {
    return null;
  }

  public AnnouncementModel getModel3() {
    return null;
  }

  public AnnouncementModel getModel4() {
    return null;
  }
}
