/*
 * Checks the order in which ShareAppResolver lists targets for a plain-text send intent registered
 * on the shadow package manager. One package the resolver favors leads and the others follow by
 * label. Once ShareOrderStore saves a use of a target, that target moves to the front. A second
 * test gives one app a SpannableString label and expects it sorted by its text.
 */
package com.selsatix.task.send;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.send.ShareModel.ShareTarget;
import com.selsatix.task.service.ShareOrderStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAppResolverTest {

  @Test
  public void textTargetsComePreferredAppsFirstThenByLabelAndTheLastUsedLeads() {
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
    // Apps are registered as Notes, Mail, then the favored package, yet that package must come
    // first and the rest alphabetically, so registration order does not decide.
    for (String[] app : new String[][] {{"org.notes", "Notes"}, {"org.mail", "Mail"},
        {"com.tencent.mm", "WeChat"}}) {
      shadowOf(SelsaTixApplicationBase.getInstance().getPackageManager())
          .addResolveInfoForIntent(send, target(app[0], app[1]));
    }

    ArrayList<ShareTarget> targets = new ShareAppResolver().getShareTargets(send);
    assertEquals(List.of("WeChat", "Mail", "Notes"), labels(targets));

    // Index 2 of the first result is Notes; after its use is saved it must lead while the other
    // two keep their relative order.
    new ShareOrderStore().saveUsage(targets.get(2));
    assertEquals(List.of("Notes", "WeChat", "Mail"),
        labels(new ShareAppResolver().getShareTargets(send)));
  }

  @Test
  public void anAppWithAStyledLabelIsListedByItsText() {
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
    ResolveInfo styled = target("org.notes", "Notes");
    // The label is replaced by a SpannableString of the same text, and Mail must still sort ahead
    // of Notes.
    styled.nonLocalizedLabel = new SpannableString("Notes");
    shadowOf(SelsaTixApplicationBase.getInstance().getPackageManager())
        .addResolveInfoForIntent(send, styled);
    shadowOf(SelsaTixApplicationBase.getInstance().getPackageManager())
        .addResolveInfoForIntent(send, target("org.mail", "Mail"));

    assertEquals(List.of("Mail", "Notes"), labels(new ShareAppResolver().getShareTargets(send)));
  }

  /**
   * Builds a minimal ResolveInfo: the activity is named after the package plus ".Send", the label
   * comes from nonLocalizedLabel, and isDefault is set.
   */
  private static ResolveInfo target(String packageName, String label) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = packageName;
    info.activityInfo.name = packageName + ".Send";
    info.activityInfo.applicationInfo = new ApplicationInfo();
    info.activityInfo.applicationInfo.packageName = packageName;
    info.nonLocalizedLabel = label;
    info.isDefault = true;
    return info;
  }

  private static List<String> labels(List<ShareTarget> targets) {
    List<String> labels = new ArrayList<>();
    for (ShareTarget target : targets) {
      labels.add(target.label);
    }
    return labels;
  }
}
