/*
 * Launches the app, turns on the countdown upgrade flag in CountdownTips preferences and clears
 * two of its fields, then checks that tryShowTips shows a dialog once and declines the second
 * time. It then checks that FeaturePromptHelper stops offering its prompt after
 * markTodayPromptShown, and that the record FeaturePromptRecordService holds is set for the
 * current user id but not for a different one.
 */
package com.selsatix.task.tips;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.featureprompt.FeaturePromptHelper;
import com.selsatix.task.service.FeaturePromptRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

/**
 * The countdown tip shows once after the upgrade that turned it on; a feature prompt marked as
 * seen stays seen for its user and not for another.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownTipsTest {

  @Test
  public void tipsAndPromptsShowOnceAndAreRememberedPerUser() throws Exception {
    Activity activity = StartApp.launch();
    CountdownTips tips = CountdownTips.getInstance();
    // commit writes synchronously, so the flag is stored before tryShowTips runs.
    tips.getPreferences().edit().putBoolean("countdown_upgrade_tips", true).commit();
    tips.upgradeTipsShown = null;
    tips.newUserTipsPoint = null;

    assertTrue(tips.tryShowTips(activity));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // The same instance now refuses, and a fresh getInstance call also reports no tip due.
    assertFalse(tips.tryShowTips(activity));
    assertFalse(CountdownTips.getInstance().shouldShowTips());

    assertTrue(FeaturePromptHelper.shouldShowPomoTaskPrompt());
    FeaturePromptHelper.markTodayPromptShown();
    assertFalse(FeaturePromptHelper.shouldShowPomoTaskPrompt());
    String userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    assertTrue(new FeaturePromptRecordService().getFeaturePromptRecord(userId).pomoTaskPrompt);
    // Appending a character always yields an id different from the current one.
    assertFalse(new FeaturePromptRecordService().getFeaturePromptRecord(userId + "x").pomoTaskPrompt);
  }
}
