package com.selsatix.task.utils;

/**
 * Tells the kinds of calendar account apart by the account type a subscription profile stores.
 */
public final class AccountTypeUtils {

  private static final String OUTLOOK = "outlook";

  private AccountTypeUtils() {
  }

  /**
   * True for an Outlook account; the type is compared without case, and null is not Outlook.
   */
  public static boolean isOutlook(String accountType) {
    return OUTLOOK.equalsIgnoreCase(accountType);
  }
}
