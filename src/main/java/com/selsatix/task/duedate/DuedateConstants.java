package com.selsatix.task.duedate;

/**
 * The account domains other than the international site, which an account's domain is checked
 * against.
 */
public final class DuedateConstants {

  private DuedateConstants() {
  }

  public static final String SID_A = HelpUrlConfig.Domains.CN;
  public static final String SID_B = HelpUrlConfig.Domains.OTHER;
}
