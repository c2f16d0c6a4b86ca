/*
 * Sends the two JPush broadcasts the app listens for. A registration's id must be stored in the
 * push-param table for the current user. A message whose text is "sync" must leave the app's
 * need-sync flag false.
 */
package cn.selsatix.task.pushreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static start.ListDriver.idle;

import android.app.Activity;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.PushParamRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

  @Test
  public void theRegistrationIdIsKeptForTheUserAndAMessageAsksTheLocalUserForNoSync()
      throws Exception {
    Activity main = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    main.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
        .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1"));
    // Runs pending work so the receiver has stored the row before findFirstByUser reads it.
    idle(0);
    String userId = app.getAccountManager().getCurrentUserId();
    assertEquals("reg-1", new PushParamRepository(app.getDaoSession().getPushParamDao())
        .findFirstByUser(userId).regId);

    main.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
        .putExtra("cn.jpush.android.MESSAGE", "sync").putExtra("cn.jpush.android.EXTRA", "{}"));
    idle(0);
    // Checked after the second idle so the message's handling has finished.
    assertFalse(app.getNeedSync());
  }
}
