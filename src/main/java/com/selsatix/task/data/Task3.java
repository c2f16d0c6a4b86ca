/*
 * Models a task as public mutable fields that can be passed between Android components as a Parcel
 * and duplicated in two ways. writeToParcel and the Parcel constructor must stay in step: the
 * constructor reads the same 26 values in the same order they were written, and CREATOR calls that
 * constructor to rebuild instances. copy() builds a new object field by field and deep-copies the
 * attached UserProfile. clone() instead starts from a shallow Object.clone() and then replaces
 * only the profile. Several accessors read a field other than their name's, as noted on each.
 */
package com.selsatix.task.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.DuedateConstants;
import com.selsatix.task.duedate.HelpUrlConfig;
import com.selsatix.task.profile.EntitySchema;
import com.selsatix.task.profile.UserColumns;

public class Task3 implements Parcelable, Cloneable {

  /**
   * Shared by every instance; built from the "User" entity name, all UserColumns values, and that
   * enum's modifyTime and createdTime entries.
   */
  public static final EntitySchema SCHEMA = new EntitySchema("User",
      UserColumns.values(), UserColumns.modifyTime, UserColumns.createdTime);

  private static final String TAG = Task3.class.getSimpleName();


  /**
   * A new task starts at priority 4, which isDefaultPriority() reports as true.
   */
  public int priority = 4;
  public long sortOrder = 0;
  public String id;
  public String title;
  public String desc;
  public String content;
  public String parentId;
  public String projectId;
  public long startDate;
  public long dueDate;
  public long createdTime;
  public long completedTime;
  public long modifiedTime;
  public String parentName;
  public int kind = 0;
  public int level = 1;
  public int flag = 0;

  public String altTitle;
  public int sourceType = 0;

  /**
   * 1 is the only value that isChecked() and isCompleted() treat as true.
   */
  public int checkState = 0;
  public long repeatFlag;
  public long deletedTime;
  public boolean isDeleted;
  /**
   * Optional profile. isProjectExpanded and setProjectExpanded read and write its isFakeEmail
   * flag, and both copy paths duplicate it through UserProfile.copy().
   */
  public UserProfile project;
  public String projectName;
  public String projectColor;
  public String projectKind;
  public String projectSid;
  public boolean isCompletedFlag;
  public boolean isArchived;
  public String etag;

  public Task3() {
  }


  /**
   * Reads values in exactly the order writeToParcel writes them; reordering one side without the
   * other shifts every later value into the wrong field. flag, altTitle, repeatFlag, etag and
   * isArchived are not in the parcel, so after a round trip they hold 0, null, 0, null and false.
   */
  public Task3(Parcel in) {

    title = in.readString();
    desc = in.readString();
    projectId = in.readString();
    parentId = in.readString();
    id = in.readString();
    priority = in.readInt();
    sortOrder = in.readLong();
    createdTime = in.readLong();
    modifiedTime = in.readLong();
    completedTime = in.readLong();
    kind = in.readInt();
    level = in.readInt();
    dueDate = in.readLong();
    startDate = in.readLong();
    parentName = in.readString();
    sourceType = in.readInt();
    checkState = in.readInt();
    deletedTime = in.readLong();
    // Uses UserProfile's class loader; a null written by writeParcelable comes back as null.
    project = in.readParcelable(UserProfile.class.getClassLoader());
    content = in.readString();
    projectName = in.readString();
    projectColor = in.readString();
    projectKind = in.readString();
    projectSid = in.readString();
    // Booleans travel as ints: writeToParcel writes 1 or 0, and any positive value reads back as
    // true.
    this.isCompletedFlag = in.readInt() > 0;
    this.isDeleted = in.readInt() > 0;

  }

  /**
   * Takes every field except parentName and project. The argument order differs from the
   * declaration order, so swapping two same-typed neighbours, such as dueDate and startDate, still
   * compiles.
   */
  public Task3(String title, String projectId, String parentId, String id, int priority, long sortOrder,
               long dueDate, long startDate,
               long createdTime, long modifiedTime, long completedTime,
               int kind, int level, int flag, int sourceType, String altTitle, int checkState,
               long deletedTime, long repeatFlag,
               String content, String projectName, String desc, String projectColor,
               String projectKind, String projectSid, boolean isCompletedFlag, boolean isDeleted,
               String etag, boolean isArchived) {
    this.title = title;
    this.projectId = projectId;
    this.parentId = parentId;
    this.id = id;
    this.priority = priority;
    this.sortOrder = sortOrder;
    this.dueDate = dueDate;
    this.startDate = startDate;
    this.createdTime = createdTime;
    this.modifiedTime = modifiedTime;
    this.completedTime = completedTime;
    this.kind = kind;
    this.level = level;
    this.flag = flag;
    this.sourceType = sourceType;
    this.altTitle = altTitle;
    this.checkState = checkState;
    this.deletedTime = deletedTime;
    this.repeatFlag = repeatFlag;
    this.content = content;
    this.projectName = projectName;
    this.desc = desc;
    this.projectColor = projectColor;
    this.projectKind = projectKind;
    this.projectSid = projectSid;
    this.isCompletedFlag = isCompletedFlag;
    this.isDeleted = isDeleted;
    this.etag = etag;
    this.isArchived = isArchived;
  }

  /** The local user id (column _ID). */
  public final String getUserId() {
    // Returns title, the same field that isUrgent() compares with "local_id".
    return title;
  }

  /** The user's id on the server (column SID). */
  public final String getSid() {
    // Returns desc, the same value getDesc() returns.
    return desc;
  }

  public final String getDesc() {
    return desc;
  }

  /** The server domain the account signs in to (column DOMAIN). */
  public final String getPriorityText() {
    // Returns projectName, the field that isSpecialProjectName() and getHelpLink() also inspect.
    return projectName;
  }

  /** The local account, used without signing in. */
  public final boolean isUrgent() {
    // True only when title is exactly "local_id". A null title gives false, because the literal is
    // never null.
    return TextUtils.equals(title, "local_id");
  }

  /** A Pro account (column PRO_TYPE is 1). */
  public final boolean isCompleted() {
    // Same test as isChecked(): checkState must equal 1.
    return checkState == 1;
  }

  public final boolean isSpecialProjectName() {
    // TextUtils.equals accepts nulls, so a null projectName gives false unless one of the
    // constants is null.
    return TextUtils.equals(projectName, DuedateConstants.SID_A) || TextUtils.equals(projectName, DuedateConstants.SID_B);
  }


  public final boolean isDefaultPriority() {
    return priority == 4;
  }


  public final boolean isChecked() {
    return checkState == 1;
  }

  public final boolean isProjectExpanded() {
    // With no profile attached this reports false rather than throwing.
    if (null == project) {
      return false;
    }
    return project.isFakeEmail;
  }

  public final void setProjectExpanded(boolean expand) {

    // Does nothing when no profile is attached, so the value is dropped and isProjectExpanded()
    // still returns false.
    if (null != project) {
      this.project.isFakeEmail = expand;
    }

  }

  public final long getSortOrder() {
    return this.sortOrder;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getParentId() {
    // A null parentId is reported as "0" so callers never receive null; the field itself stays
    // null.
    if (parentId == null) {
      return "0";
    }
    return this.parentId;

  }

  public final void setProject(UserProfile project) {
    this.project = project;
  }

  public final String getProjectColor() {
    return projectColor;
  }

  /**
   * Copies the plain fields and a copy of the project; desc, flag, altTitle, repeatFlag,
   * the boolean flags and etag are not copied.
   */
  public final Task3 copy() {
    // Because desc is not copied, getSid() and getDesc() return null on the copy. parentName,
    // which the full constructor cannot set, is carried over.
    Task3 task = new Task3();
    task.title = title;
    task.projectId = projectId;
    task.parentId = parentId;
    task.id = id;
    task.priority = priority;
    task.sortOrder = sortOrder;
    task.dueDate = dueDate;
    task.startDate = startDate;
    task.createdTime = createdTime;
    task.modifiedTime = modifiedTime;
    task.completedTime = completedTime;
    task.kind = kind;
    task.level = level;
    task.parentName = parentName;
    task.sourceType = sourceType;
    task.checkState = checkState;
    task.deletedTime = deletedTime;
    // A CloneNotSupportedException from the profile copy is only logged, and the copy is still
    // returned with project left null.
    try {
      if (project != null) {
        task.project = project.copy();
      }
    } catch (CloneNotSupportedException e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
    task.content = content;
    task.projectName = projectName;
    task.projectColor = projectColor;
    task.projectKind = projectKind;
    task.projectSid = projectSid;
    return task;

  }

  public final String getHelpLink() {
    // When HelpUrlConfig.isCnDomain accepts projectName the ZH link is returned; any other value,
    // including one it rejects, gets the EN link.
    return (HelpUrlConfig.isCnDomain(projectName)) ? HelpUrlConfig.LINKS.ZH : HelpUrlConfig.LINKS.EN;
  }

  @Override
  public int describeContents() {
    // Nothing special such as a file descriptor is written, so the flags are 0.
    return 0;
  }

  public final String getContentOrProjectId() {
    // A null or empty content falls back to projectId; for example content "" with projectId "p1"
    // returns "p1".
    if (TextUtils.isEmpty(this.content)) {
      return this.projectId;
    } else return this.content;

  }

  @Override
  public String toString() {
    // Keeps Object's class-name-and-hash form, so no field values appear in the text.
    return super.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(desc);
    dest.writeString(projectId);
    dest.writeString(parentId);
    dest.writeString(id);
    dest.writeInt(priority);
    dest.writeLong(sortOrder);
    dest.writeLong(createdTime);
    dest.writeLong(modifiedTime);
    dest.writeLong(completedTime);
    dest.writeInt(kind);
    dest.writeInt(level);
    dest.writeLong(dueDate);
    dest.writeLong(startDate);
    dest.writeString(parentName);
    dest.writeInt(sourceType);
    dest.writeInt(checkState);
    dest.writeLong(deletedTime);
    // project may be null; writeParcelable records that, and the constructor's readParcelable then
    // returns null.
    dest.writeParcelable(project, flags);
    dest.writeString(content);
    dest.writeString(projectName);
    dest.writeString(projectColor);
    dest.writeString(projectKind);
    dest.writeString(projectSid);
    dest.writeInt(this.isCompletedFlag ? 1 : 0);
    dest.writeInt(this.isDeleted ? 1 : 0);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone() copies every field shallowly, including flag, etag and the other fields copy()
    // skips; then project is replaced by its own copy. Unlike copy(), a null project throws
    // NullPointerException here, and a failing profile copy propagates to the caller.
    Task3 cClone = (Task3) super.clone();
    cClone.project = this.project.copy();
    return cClone;
  }

  /**
   * Parcel uses this to rebuild tasks; newArray returns an array of the requested size filled with
   * nulls.
   */
  public static final Creator<Task3> CREATOR = new Creator<Task3>() {
    public Task3 createFromParcel(Parcel in) {
      return new Task3(in);
    }

    public Task3[] newArray(int size) {
      return new Task3[size];
    }
  };

}
