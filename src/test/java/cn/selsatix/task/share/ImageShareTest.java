package cn.selsatix.task.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.HabitService;
import com.selsatix.task.data.TaskItem;
import com.selsatix.task.habit.HabitDetailActivity;
import com.selsatix.task.resources.R;
import com.selsatix.task.send.SendToAllActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.ShareSheet;
import start.Singletons;
import start.StartApp;

/** The picture share screens of a habit, from its screen's menu, and of an achievement. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest {

  private static RecyclerView channels(Activity sheet) {
    // Both sheets keep their channel RecyclerView as the content view's first child.
    return (RecyclerView) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void aHabitsPictureGoesFromItsScreenToTheMailApp() throws Exception {
    Singletons.forget(HabitService.class);
    Activity main = StartApp.launch();
    // Registers an activity for SENDTO with a mailto: uri, so the email channel resolves to
    // org.mail.Compose, the component checked below.
    ShareSheet.installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "org.mail",
        "org.mail.Compose");
    TaskItem habit = new TaskItem();
    // The habit belongs to the current user. Its sid is the id the detail screen is opened with
    // through EXTRA_HABIT_ID.
    habit.userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    habit.sid = "habit-read";
    habit.name = "Read";
    HabitService.Companion.get().insertHabits(Collections.singletonList(habit));

    HabitDetailActivity screen = Robolectric.buildActivity(HabitDetailActivity.class,
        new Intent(main, HabitDetailActivity.class)
            .putExtra(HabitDetailActivity.EXTRA_HABIT_ID, "habit-read")).setup().get();
    shadowOf(screen).clickMenuItem(R.id.send);
    // Takes the intent the send click started and checks it names HabitShareActivity before
    // building it.
    Intent started = shadowOf(screen).getNextStartedActivity();
    assertEquals(HabitShareActivity.class.getName(), started.getComponent().getClassName());
    HabitShareActivity sheet = Robolectric.buildActivity(HabitShareActivity.class, started).setup()
        .get();
    // the habit screen offers Weibo besides the picture channels; 14 is email
    ShareSheet.tap(channels(sheet), ShareTargetHandler.getWeiboShareApps(), 14);
    Intent mail = shadowOf(sheet).getNextStartedActivity();
    assertEquals("org.mail.Compose", mail.getComponent().getClassName());
    Uri picture = mail.getParcelableExtra(Intent.EXTRA_STREAM);
    // The EXTRA_STREAM uri must open through the sheet's ContentResolver and decode to a bitmap,
    // not merely be present.
    assertNotNull(BitmapFactory.decodeStream(sheet.getContentResolver().openInputStream(picture)));
    assertTrue(sheet.isFinishing());
  }

  @Test
  public void anAchievementsPictureGoesToAnotherApp() throws Exception {
    Activity main = StartApp.launch();
    ShareSheet.installApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "org.gallery",
        "org.gallery.Receive");

    // shareLink with "statistics" starts the achievement preview rather than sending anything
    // directly.
    SelsaTixApplicationBase.getInstance().getTaskSendManager().shareLink("statistics", main);
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(AchievementSharePreviewActivity.class.getName(),
        started.getComponent().getClassName());
    AchievementSharePreviewActivity sheet = Robolectric.buildActivity(
        AchievementSharePreviewActivity.class, started).setup().get();
    // 16 is "other apps": the apps that take a picture, to choose from
    ShareSheet.tap(channels(sheet), ShareTargetHandler.getImageShareApps(), 16);
    Intent choose = shadowOf(sheet).getNextStartedActivity();
    assertEquals(SendToAllActivity.class.getName(), choose.getComponent().getClassName());
    assertEquals("image/*", ((Intent) choose.getParcelableExtra("original_intent")).getType());
    // The chooser gets the send intent under original_intent and exactly one entry under
    // share_items.
    assertEquals(1, choose.getParcelableArrayListExtra("share_items").size());
    assertTrue(sheet.isFinishing());
  }
}
