/*
 * Follows the yearly report from its tip to a share. The test signs up and in, waits for the first
 * sync, adds a list and inserts a Promotion2 row. It then taps the first row of the main list and
 * builds the activity that tap started. The report's WebView must load the server's autoSignOn
 * address with the promotion's url as dest. Next, the page's "android" JavaScript interface is
 * called with a PNG data URL for the WeChat session. The test expects the universe theme unlocked
 * and shareSuccess() run in the page.
 */
package cn.selsatix.task.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Promotion2;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.server.StandInServer;
import com.selsatix.task.sync.core.model.SyncContext;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Accounts;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AnnualYearReportWebViewActivityTest {

  @Test
  public void theReportOpensFromItsTipAndSharingItsPictureUnlocksTheUniverseTheme()
      throws Exception {
    StandInServer server = Accounts.server();
    Accounts.signUpAndIn((AppCompatActivity) StartApp.launch(), "ann@example.com", "secret");
    // the sign-in's first sync brings the account's Inbox
    SyncContext[] synced = new SyncContext[1];
    // The listener stores the sync it is called with. A one-element array is used because a lambda
    // may capture only effectively final locals.
    SelsaTixApplicationBase.getInstance().getSyncManager().addListener(sync -> synced[0] = sync);
    Accounts.await(() -> synced[0] != null);
    // a list of the account for the main screen to show (the sign-in makes no Inbox here)
    ListDriver.newList("Work");
    Promotion2 promotion = new Promotion2();
    promotion.url = "https://www.taskapp.example/report";
    // The promotion is inserted straight into its DAO with the current time as createdTime.
    promotion.createdTime = new Date();
    SelsaTixApplicationBase.getInstance().getDaoSession().getPromotionDao().insert(promotion);

    // The list shows the promotion's tip first; a tap opens the report, signed on at the server.
    Activity main = ListDriver.openList(StartApp.launch(), new Intent());
    // Row 0 is expected to be the promotion's tip, and its contentLayout takes the tap.
    RecyclerView list = main.findViewById(R.id.list);
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contentLayout)
        .performClick();
    // Waits until the tap has started an activity, then builds that intent into the report screen.
    Accounts.await(() -> shadowOf(main).peekNextStartedActivity() != null);
    AnnualYearReportWebViewActivity report = Robolectric.buildActivity(
        AnnualYearReportWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup()
        .get();
    // The WebView is taken as the content view's first child.
    WebView page = (WebView) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
    String url = shadowOf(page).getLastLoadedUrl();
    // Only the base-URL prefix and the dest suffix are checked; the token value between them is
    // not.
    assertTrue(url, url.startsWith(server.getBaseUrl() + "/sign/autoSignOn?token="));
    assertTrue(url, url.endsWith("&dest=https://www.taskapp.example/report"));
    server.stop();

    // The page shares its picture to WeChat; the share unlocks "universe" and the page is told.
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A blank 4x4 bitmap compressed to PNG gives a valid image. NO_WRAP keeps the Base64 free of
    // line breaks inside the data URL.
    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    ((AnnualYearReportWebViewActivity.DrawActionJavaScriptInterface) shadowOf(page)
        .getJavascriptInterface("android")).doShare("WeChat_Session",
        "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
    // Advances the main looper by 400 ms so work the share schedules within that time has run
    // before the checks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    assertTrue(PreferencesHelper.getInstance().isSpecialThemeUnlocked("universe"));
    assertEquals("javascript:shareSuccess()", shadowOf(page).getLastLoadedUrl());
  }
}
