/*
 * Checks that a started application has a current user and exactly one inbox project, and that
 * running onCreate a second time reuses both instead of adding another.
 */
package com.selsatix.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelsaTixApplicationBaseTest {

  @Test
  public void localFreeUserAndItsInboxExistAfterStartAndSurviveARestart() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Task3 user = app.getAccountManager().getCurrentUser();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());

    // The fresh local user is expected to report isUrgent true and isCompleted false, as the
    // entity names those flags.
    assertTrue(user.isUrgent());
    assertFalse(user.isCompleted());
    assertTrue(inbox.isInbox());
    assertEquals(1, app.getProjectService().getAllProjectsByUserId(app.getCurrentUserId()).size());

    app.onCreate(); // a restart: the database is opened again and the services are made anew

    // The user's title field holds the same id that getCurrentUserId returns after the restart.
    assertEquals(user.title, app.getCurrentUserId());
    assertEquals(inbox.sid, app.getProjectService().getDefaultProject(app.getCurrentUserId()).sid);
    // Still one project: the second onCreate did not make a second inbox.
    assertEquals(1, app.getProjectService().getAllProjectsByUserId(app.getCurrentUserId()).size());
  }
}
