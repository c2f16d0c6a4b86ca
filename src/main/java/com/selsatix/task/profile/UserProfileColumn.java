/*
 * Declares each UserProfile table column as an enum constant carrying its SQL type and constraint
 * text, which callers read through getSqlType from ColumnDefinition. The constant's name() is the
 * column identifier. The static ALTER_ADD_* strings add single columns to an existing UserProfile
 * table. Each ALTER string writes its own type and default rather than reading sqlType, so
 * changing a constant's definition does not change its ALTER string.
 */
package com.selsatix.task.profile;

import com.selsatix.task.constant.Constants;

public enum UserProfileColumn implements ColumnDefinition {

  /**
   * Autoincrement primary key; every other constant describes an ordinary column.
   */
  _id("INTEGER primary key autoincrement"),
  user_id("TEXT NOT NULL"),
  show_today_list("INTEGER NOT NULL DEFAULT 1"),
  show_7days_list("INTEGER NOT NULL DEFAULT 0"),
  show_completed_list("INTEGER NOT NULL DEFAULT 1"),
  default_reminder_time("TEXT NOT NULL DEFAULT -1"),
  daily_reminder_time("TEXT NOT NULL DEFAULT '09:00'"),
  meridiem_type("INTEGER NOT NULL DEFAULT 0"),
  start_day_week("INTEGER NOT NULL DEFAULT 0"),
  _status("INTEGER NOT NULL DEFAULT 0"),
  /**
   * Has no argument, so the no-arg constructor gives it the plain type "TEXT" with no NOT NULL and
   * no default.
   */
  etag(),
  show_tags_list("INTEGER NOT NULL DEFAULT 0"),
  /**
   * The default is the enum ordinal of a SortType, so the stored number depends on SortType
   * declaration order; inserting a SortType constant before DUE_DATE would change what existing
   * rows and this default mean.
   */
  all_sort_type("INTEGER NOT NULL DEFAULT " + Constants.SortType.DUE_DATE.ordinal()),
  inbox_sort_type("INTEGER NOT NULL DEFAULT " + Constants.SortType.USER_ORDER.ordinal()),
  assign_sort_type("INTEGER NOT NULL DEFAULT " + Constants.SortType.PROJECT.ordinal()),
  today_sort_type("INTEGER NOT NULL DEFAULT " + Constants.SortType.DUE_DATE.ordinal()),
  week_list_sort_type("INTEGER NOT NULL DEFAULT " + Constants.SortType.DUE_DATE.ordinal()),
  show_scheduled_list("INTEGER NOT NULL DEFAULT 1"),
  show_trash_list("INTEGER NOT NULL DEFAULT 0"),
  fakedEmail("INTEGER NOT NULL DEFAULT 1"),
  show_all_list("INTEGER NOT NULL DEFAULT 1"),
  show_assign_list("INTEGER NOT NULL DEFAULT 0"),
  tomorrow_sort_type("INTEGER NOT NULL DEFAULT " + Constants.SortType.DUE_DATE.ordinal());

  /**
   * Delegates so that argument-less constants get "TEXT".
   */
  private UserProfileColumn() {
    this("TEXT");
  }

  private UserProfileColumn(String sqlType) {
    this.sqlType = sqlType;
  }

  /**
   * Assigned only in the constructor, so each constant's type text is fixed once the enum is
   * loaded.
   */
  private String sqlType;

  @Override
  public final String getSqlType() {
    return sqlType;
  }

  /**
   * Enum constants are initialized before these static fields, so name() is usable here and yields
   * the exact column identifier.
   */
  public static final String ALTER_ADD_DEFAULT_REMINDER_TIME = "alter table UserProfile add " + default_reminder_time.name() + " TEXT NOT NULL DEFAULT -1";
  public static final String ALTER_ADD_DAILY_REMINDER_TIME = "alter table UserProfile add " + daily_reminder_time.name() + " TEXT NOT NULL DEFAULT '09:00'";
  public static final String ALTER_ADD_MERIDIEM_TYPE = "alter table UserProfile add " + meridiem_type.name() + " INTEGER NOT NULL DEFAULT -1";
  public static final String ALTER_ADD_START_DAY_WEEK = "alter table UserProfile add " + start_day_week.name() + " INTEGER NOT NULL DEFAULT 0";
  public static final String ALTER_ADD_SHOW_COMPLETED_LIST = "alter table UserProfile add " + show_completed_list.name() + " INTEGER NOT NULL DEFAULT 1";
  public static final String ALTER_ADD_SHOW_TAGS_LIST      = "alter table UserProfile add " + show_tags_list.name() + " INTEGER NOT NULL DEFAULT 0";
  /**
   * Sort-type defaults are concatenated from ordinals, so the SQL holds a bare integer such as
   * DEFAULT 0 when the ordinal is 0.
   */
  public static final String ALTER_ADD_ALL_SORT_TYPE       = "alter table UserProfile add " + all_sort_type.name() + " INTEGER NOT NULL DEFAULT " + Constants.SortType.DUE_DATE.ordinal();
  public static final String ALTER_ADD_INBOX_SORT_TYPE     = "alter table UserProfile add " + inbox_sort_type.name() + " INTEGER NOT NULL DEFAULT " + Constants.SortType.USER_ORDER.ordinal();
  public static final String ALTER_ADD_SHOW_SCHEDULED_LIST = "alter table UserProfile add " + show_scheduled_list.name() + " INTEGER NOT NULL DEFAULT 1";
  public static final String ALTER_ADD_SHOW_TRASH_LIST     = "alter table UserProfile add " + show_trash_list.name() + " INTEGER NOT NULL DEFAULT 0";
  public static final String ALTER_ADD_FAKED_EMAIL         = "alter table UserProfile add " + fakedEmail.name() + " INTEGER NOT NULL DEFAULT 0";
  public static final String ALTER_ADD_SHOW_ALL_LIST        = "alter table UserProfile add " + show_all_list.name() + " INTEGER NOT NULL DEFAULT 1";
  public static final String ALTER_ADD_SHOW_ASSIGN_LIST        = "alter table UserProfile add " + show_assign_list.name() + " INTEGER NOT NULL DEFAULT 0";
  public static final String ALTER_ADD_ASSIGN_SORT_TYPE       = "alter table UserProfile add " + assign_sort_type.name() + " INTEGER NOT NULL DEFAULT " + Constants.SortType.USER_ORDER.ordinal();
  public static final String ALTER_ADD_TODAY_SORT_TYPE       = "alter table UserProfile add " + today_sort_type.name() + " INTEGER NOT NULL DEFAULT " + Constants.SortType.DUE_DATE.ordinal();
  public static final String ALTER_ADD_WEEK_LIST_SORT_TYPE       = "alter table UserProfile add " + week_list_sort_type.name() + " INTEGER NOT NULL DEFAULT " + Constants.SortType.DUE_DATE.ordinal();
  public static final String ALTER_ADD_TOMORROW_SORT_TYPE       = "alter table UserProfile add " + tomorrow_sort_type.name() + " INTEGER NOT NULL DEFAULT 0";
}
