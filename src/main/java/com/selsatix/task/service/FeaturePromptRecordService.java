package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.FeaturePromptRecord;
import com.selsatix.task.greendao.FeaturePromptRecordDao;

import java.util.List;

/**
 * The feature prompt record of each user (FeaturePromptRecord): which prompts the user has seen
 * and the prompt level reached. The is*PromptShown flags are those of the current user.
 */
public final class FeaturePromptRecordService {

  private final FeaturePromptRecordDao featurePromptRecordDao =
      SelsaTixApplicationBase.getInstance().getDaoSession().getFeaturePromptRecordDao();

  /**
   * The user's record; a user without one gets a new record with every prompt unseen, stored
   * once it is saved.
   */
  public FeaturePromptRecord getFeaturePromptRecord(String userId) {
    List<FeaturePromptRecord> records = featurePromptRecordDao.queryBuilder()
        .where(FeaturePromptRecordDao.Properties.UserId.eq(userId)).list();
    if (!records.isEmpty()) {
      return records.get(0);
    }
    FeaturePromptRecord record = new FeaturePromptRecord();
    record.userId = userId;
    return record;
  }

  /**
   * Stores the record, a new one or the user's existing one.
   */
  public void saveFeaturePromptRecord(FeaturePromptRecord record) {
    featurePromptRecordDao.insertOrReplace(record);
  }

  public int getPromptLevel(String userId) {
    return getFeaturePromptRecord(userId).level;
  }

  public boolean isTodayPromptShown() {
    return getCurrentRecord().todayPrompt;
  }

  public boolean isInboxPromptShown() {
    return getCurrentRecord().inboxPrompt;
  }

  public boolean isCalendarPromptShown() {
    return getCurrentRecord().calendarPrompt;
  }

  public boolean isPomoTaskPromptShown() {
    return getCurrentRecord().pomoTaskPrompt;
  }

  private FeaturePromptRecord getCurrentRecord() {
    return getFeaturePromptRecord(SelsaTixApplicationBase.getInstance().getCurrentUserId());
  }
}
