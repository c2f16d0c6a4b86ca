package com.selsatix.task.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.activity.preference.HelpCenterWebViewActivity;
import com.selsatix.task.duedate.ActionNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The getting-started broadcast posts its notification once; the notification opens the help
 * center's getting-started page.
 */
@RunWith(RobolectricTestRunner.class)
public class GetStartReceiverTest {

  @Test
  public void theGetStartActionPostsTheNotificationOnceAndItOpensTheHelpPage() {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    app.sendBroadcast(new Intent("other.action").setPackage(app.getPackageName()));
    app.sendBroadcast(new Intent(ActionNames.getGetStartReceiverAction()).setPackage(app.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(1, shadowOf(manager).size());
    Notification notification = shadowOf(manager).getNotification(0);
    assertEquals(app.getString(R.string.helper_center_guide_to_get_start),
        shadowOf(notification).getContentTitle().toString());

    // The tip is dismissed: the next broadcast posts nothing new.
    manager.cancelAll();
    app.sendBroadcast(new Intent(ActionNames.getGetStartReceiverAction()).setPackage(app.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, shadowOf(manager).size());

    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    HelpCenterWebViewActivity page =
        Robolectric.buildActivity(HelpCenterWebViewActivity.class, open).setup().get();
    String url = shadowOf(findWebView(page)).getLastLoadedUrl();
    assertTrue(url, url.endsWith("get-start"));
  }

  private static WebView findWebView(HelpCenterWebViewActivity page) {
    android.view.ViewGroup content = page.findViewById(android.R.id.content);
    return (WebView) content.getChildAt(0);
  }
}
