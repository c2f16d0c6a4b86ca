package com.selsatix.task.upgrade;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.resources.R;

/**
 * The text shown to a free user on the upgrade prompt, by the limit code that led there (the
 * codes QuotaLimitManager and HelpLauncher pass).
 */
public final class UpgradeMessages {

  private UpgradeMessages() {
  }

  public static String getMessage(int type) {
    int resId;
    switch (type) {
      case 120:
      case 220:
        resId = R.string.upgrade_message_list_limit;
        break;
      case 210:
        resId = R.string.upgrade_message_task_limit;
        break;
      case 180:
        resId = R.string.upgrade_message_checklist_limit;
        break;
      case 190:
        resId = R.string.upgrade_message_attachment;
        break;
      case 230:
        resId = R.string.upgrade_message_weekly_share_limit;
        break;
      case 240:
        resId = R.string.upgrade_message_share_limit;
        break;
      case 280:
        resId = R.string.upgrade_message_share_member_limit;
        break;
      case 300:
        resId = R.string.upgrade_message_account_limit;
        break;
      default:
        // 50 and any other code: a feature only Pro accounts have.
        resId = R.string.upgrade_message_pro_feature;
        break;
    }
    return SelsaTixApplicationBase.getInstance().getString(resId);
  }
}
