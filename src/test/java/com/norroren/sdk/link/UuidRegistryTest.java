package com.norroren.sdk.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norroren.sdk.link.state.AckError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandInProvider;

/**
 * The watch link: with no watch app, sending reports CS_NO_INSTALL; the registry asks the watch
 * app to register its UUID, keeps the answer, and sends data once the watch app's provider says
 * it is connected; data from the watch reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UuidRegistryTest {

  /**
   * Holds every listener callback in order, with status ints, AckError values, booleans and
   * received bytes turned into Strings in one mixed list. JUnit makes a new test instance per test
   * method, so each test starts with it empty.
   */
  private final List<Object> heard = new ArrayList<>();

  private final UuidRegistry.UuidListener listener = new UuidRegistry.UuidListener() {
    public void onRegisterStatus(int status) { heard.add(status); }
    public void onAckError(AckError status) { heard.add(status); }
    public void onBleConnState(boolean bleState) { heard.add(bleState); }
    public void onDataReceived(byte[] data) { heard.add(new String(data)); }
  };

  /**
   * Returns the newest intent the shadowed application recorded; throws IndexOutOfBoundsException
   * if nothing was broadcast yet.
   */
  private static Intent lastBroadcast(Application app) {
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    return sent.get(sent.size() - 1);
  }

  @Test
  public void registersItsUuidAndSendsDataOnceTheWatchIsConnected() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The constructor itself broadcasts the registration request, so the newest broadcast right
    // after it is that request.
    UuidRegistry registry = new UuidRegistry(app, "link-1", "watch-1", listener);
    Intent register = lastBroadcast(app);
    assertEquals("com.maibu.action.app.INTENT_APP_REGISTE_UUID", register.getAction());
    assertEquals("link-1", register.getStringExtra("uuid_linkid"));

    // No state provider is installed yet, so the send fails with a StateException whose message is
    // the state name.
    try {
      registry.sendData("hi".getBytes());
      fail();
    } catch (StateException e) {
      assertEquals("CS_NO_INSTALL", e.getMessage());
    }

    // The watch app answers that the UUID is registered.
    app.sendBroadcast(new Intent("com.maibu.action.app.INTENT_APP_RECEIVE_UUID")
        .putExtra("packetname_form", app.getPackageName()).putExtra("registe_debug_info", -1)
        .putExtra("uuid_linkid", "link-1").putExtra("uuid_watchid", "watch-1")
        .putExtra("appid_watch", 42L));
    // Runs the queued delivery of the answer to the registry's receiver; before this the answer
    // has not reached it.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(registry.isRegistered());

    StandInProvider.install("com.getmaibu.android.provider")
        .serve("/state", new String[] {"state"}, new Object[] {"CS_CONNECTED"});
    registry.sendData("hi".getBytes());
    Intent send = lastBroadcast(app);
    assertEquals("com.maibu.action.app.SEND", send.getAction());
    // 42 is the appid_watch from the registration answer, carried into the SEND intent.
    assertEquals(42L, send.getLongExtra("appid_watch", 0));
    assertArrayEquals("hi".getBytes(), send.getByteArrayExtra("msg_data"));

    app.sendBroadcast(new Intent("com.maibu.action.app.RECEIVE_DATA")
        .putExtra("uuid_linkid", "link-1").putExtra("msg_data", "ok".getBytes()));
    shadowOf(Looper.getMainLooper()).idle();
    // -1 is the registe_debug_info value handed to onRegisterStatus, and "ok" is the RECEIVE_DATA
    // bytes as text; no ack or BLE callback is expected.
    assertEquals(List.of(-1, "ok"), heard);
  }

  @Test
  public void anAckWithoutItsCodeIsPassedOverAndTheNextAckIsHeard() {
    Application app = RuntimeEnvironment.getApplication();
    new UuidRegistry(app, "link-2", "watch-2", listener);
    app.sendBroadcast(new Intent("com.maibu.action.app.INTENT_APP_RECEIVE_UUID")
        .putExtra("packetname_form", app.getPackageName()).putExtra("registe_debug_info", -1)
        .putExtra("uuid_linkid", "link-2").putExtra("uuid_watchid", "watch-2")
        .putExtra("appid_watch", 7L));
    // This ack has no ack_ec extra and must give no callback; only the next one, carrying SUCCESS,
    // reaches onAckError.
    app.sendBroadcast(new Intent("com.maibu.action.app.RECEIVE_ACK")
        .putExtra("uuid_linkid", "link-2"));
    app.sendBroadcast(new Intent("com.maibu.action.app.RECEIVE_ACK")
        .putExtra("uuid_linkid", "link-2").putExtra("ack_ec", "SUCCESS"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(-1, AckError.SUCCESS), heard);
  }
}
