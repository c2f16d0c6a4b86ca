package com.selsatix.task.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.filter.FilterEditActivity;
import com.selsatix.task.view.GTasksDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class LockCommonActivityTest {

  @Test
  public void aLockedScreenClosesAfterThreeWrongPasswordsAndOpensWithTheRightOne()
      throws Exception {
    StartApp.launch();
    SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().parentId = "secret";
    PreferencesHelper.getInstance().setNeedPatternReset(true);

    FilterEditActivity screen = open();
    for (int i = 0; i < 3; i++) {
      assertFalse(screen.isFinishing());
      enter("wrong");
    }
    assertTrue(screen.isFinishing());
    assertTrue(PreferencesHelper.getInstance().getNeedPatternReset());

    screen = open();
    enter("secret");
    assertFalse(screen.isFinishing());
    assertFalse(PreferencesHelper.getInstance().getNeedPatternReset());
  }

  private static FilterEditActivity open() {
    Intent intent = new Intent(SelsaTixApplicationBase.getInstance(), FilterEditActivity.class)
        .putExtra("extra_filter_id", -1L);
    FilterEditActivity activity =
        Robolectric.buildActivity(FilterEditActivity.class, intent).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static void enter(String password) {
    GTasksDialog dialog = (GTasksDialog) ShadowDialog.getLatestDialog();
    ((TextView) dialog.findViewById(R.id.password_text)).setText(password);
    dialog.positiveButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
