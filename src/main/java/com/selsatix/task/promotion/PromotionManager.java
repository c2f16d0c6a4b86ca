package com.selsatix.task.promotion;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Promotion2;
import com.selsatix.task.greendao.PromotionDao;

import java.util.List;

/**
 * The promotion the app keeps: the newest stored promotion row.
 */
public final class PromotionManager {

  private static PromotionManager instance;

  public static synchronized PromotionManager getInstance() {
    if (instance == null) {
      instance = new PromotionManager();
    }
    return instance;
  }

  public Promotion2 getPromotion() {
    PromotionDao dao = SelsaTixApplicationBase.getInstance().getDaoSession().getPromotionDao();
    List<Promotion2> list = dao.queryBuilder().orderDesc(PromotionDao.Properties.CreatedTime).limit(1).list();
    return list.isEmpty() ? null : list.get(0);
  }

  /** The kept promotion is shown: it is new and now lies within its start and end time. */
  public boolean isPromotionShowing() {
    Promotion2 promotion = getPromotion();
    if (promotion == null || promotion.status != Constants.PromotionStatus.NEW) {
      return false;
    }
    long now = System.currentTimeMillis();
    return (promotion.startTime == null || promotion.startTime.getTime() <= now)
        && (promotion.endTime == null || now < promotion.endTime.getTime());
  }
}
