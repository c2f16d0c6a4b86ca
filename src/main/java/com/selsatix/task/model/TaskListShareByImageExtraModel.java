/*
 * Carries a list's name and its share-image rows across a Parcel. writeToParcel writes the name
 * first and then the rows as one Serializable ArrayList. CREATOR reads them back in that same
 * order. The rows travel by Java serialization, which is why TaskListShareByImageItemModel
 * implements Serializable.
 */
package com.selsatix.task.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A task list to draw as a share image: its name and its task rows in list order.
 */
public final class TaskListShareByImageExtraModel implements Parcelable {

  public static final Creator<TaskListShareByImageExtraModel> CREATOR =
      new Creator<TaskListShareByImageExtraModel>() {
        @Override
        @SuppressWarnings("unchecked")
        public TaskListShareByImageExtraModel createFromParcel(Parcel source) {
          // The reads must follow the write order, name string first and then the list; the cast
          // is unchecked because readSerializable returns a plain Serializable.
          return new TaskListShareByImageExtraModel(source.readString(),
              (List<TaskListShareByImageItemModel>) source.readSerializable());
        }

        @Override
        public TaskListShareByImageExtraModel[] newArray(int size) {
          return new TaskListShareByImageExtraModel[size];
        }
      };

  private final String projectName;
  private final List<TaskListShareByImageItemModel> taskListShareByImageItemModels;

  public TaskListShareByImageExtraModel(String projectName,
      List<TaskListShareByImageItemModel> taskListShareByImageItemModels) {
    this.projectName = projectName;
    this.taskListShareByImageItemModels = taskListShareByImageItemModels;
  }

  public String getProjectName() {
    return projectName;
  }

  public List<TaskListShareByImageItemModel> getTaskListShareByImageItemModels() {
    return taskListShareByImageItemModels;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(projectName);
    // The rows are copied into an ArrayList, which is Serializable whatever List type was passed
    // in; a null list is written as null and read back as null.
    dest.writeSerializable(taskListShareByImageItemModels == null ? null
        : new ArrayList<>(taskListShareByImageItemModels));
  }
}
