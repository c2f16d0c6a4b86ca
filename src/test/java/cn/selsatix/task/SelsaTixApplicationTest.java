/*
 * Starts the application declared in the manifest under Robolectric and checks that both
 * getInstance accessors return that same object. It then checks that a helper reading the app's
 * resources gets its labels.
 */
package cn.selsatix.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PostponeLabelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelsaTixApplicationTest {

  @Test
  public void applicationFromTheManifestStartsAndServesItsCallers() {
    SelsaTixApplication app = (SelsaTixApplication) RuntimeEnvironment.getApplication();

    assertSame(app, SelsaTixApplicationBase.getInstance());
    assertSame(app, SelsaTixApplication.getInstance());
    // a caller reading the app's resources through getInstance()
    assertEquals("30 minutes", PostponeLabelHelper.getPostponeLabel("-30m"));
    // The two codes give different units, both formatted from resources: "-30m" becomes minutes
    // and "7" becomes one day.
    assertEquals("1 day", PostponeLabelHelper.getPostponeLabel("7"));
  }
}
