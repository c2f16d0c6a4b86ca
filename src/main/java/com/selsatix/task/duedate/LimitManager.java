package com.selsatix.task.duedate;

import com.selsatix.task.data.Limits;
import com.selsatix.task.service.LimitsService;

/**
 * Gives the quotas of the free or the Pro account type. The values come from LimitsService: the
 * stored row the server sent for that type, or the built-in defaults when there is none.
 */
public final class LimitManager {

  private static LimitManager instance;

  private final LimitsService limitsService = new LimitsService();

  private LimitManager() {
  }

  public static synchronized LimitManager getInstance() {
    if (instance == null) {
      instance = new LimitManager();
    }
    return instance;
  }

  public Limits getLimits(boolean isPro) {
    return limitsService.getLimitsByAccountType(isPro);
  }
}
