/*
 * Holds a group of projects with its identity, fold state, sync fields and ordering. It implements
 * Foldable so UI code can read and toggle the fold state through isFolded and setFolded. There are
 * two copy paths: the copy constructor copies every field and passes the dates through
 * DateUtils.copyDate, while copyOf assigns the source's Date objects directly and does not copy
 * closed. isSyncedWithFolder and isGroup read kind and syncStatus directly.
 */
package com.selsatix.task.data;

import android.text.TextUtils;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.model.Foldable;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;

public class ProjectGroup2 implements Foldable {

    public Long projectId;
    public String sid;

    public String userId;
    public String name;
    /**
     * New groups start folded and closed, and sort by PROJECT unless told otherwise.
     */
    public boolean isFolded = true;
    public boolean closed = true;
    public Date createdTime;
    public Date modifiedTime;

    public String folderId;
    public int kind = 0;
    public long sortOrder;
    public Constants.SortType sortType = Constants.SortType.PROJECT;
    public int syncStatus = 0;

    public ProjectGroup2() {
    }

    public ProjectGroup2(ProjectGroup2 projectGroup) {
        this.projectId = projectGroup.projectId;
        this.sid = projectGroup.sid;
        this.userId = projectGroup.userId;
        this.name = projectGroup.name;
        this.isFolded = projectGroup.isFolded;
        this.closed = projectGroup.closed;
        this.createdTime = DateUtils.copyDate(projectGroup.createdTime);
        this.modifiedTime = DateUtils.copyDate(projectGroup.modifiedTime);
        this.folderId = projectGroup.folderId;
        this.kind = projectGroup.kind;
        this.sortOrder = projectGroup.sortOrder;
        this.sortType = projectGroup.sortType;
        this.syncStatus = projectGroup.syncStatus;
    }

    public ProjectGroup2(Long projectId, String sid, String userId, String name, boolean isFolded, boolean closed, Date createdTime, Date modifiedTime, String folderId, int kind, long sortOrder, Constants.SortType sortType, int syncStatus) {
        this.projectId = projectId;
        this.sid = sid;
        this.userId = userId;
        this.name = name;
        this.isFolded = isFolded;
        this.closed = closed;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.folderId = folderId;
        this.kind = kind;
        this.sortOrder = sortOrder;
        this.sortType = sortType;
        this.syncStatus = syncStatus;
    }

    /**
     * Final, so subclasses cannot change how Foldable reads or sets the fold state.
     */
    @Override
    public final boolean isFolded() {
        return isFolded;
    }

    @Override
    public final void setFolded(boolean folded) {
        isFolded = folded;
    }

    public boolean isSyncedWithFolder() {
        // Only kind 0 can be synced with a folder, so a group (kind 2, see isGroup) always returns
        // false here.
        if (kind != 0) {
            return false;
        }

        // Unlike Project, this requires syncStatus 1 rather than 0, plus a non-empty folderId.
        return syncStatus == 1 && hasFolderId();

    }

    public boolean hasFolderId() {
        return !TextUtils.isEmpty(folderId);
    }

    @Override
    public String toString() {
        // Ends with Object's toString, which appends the class name and hash code after the
        // fields.
        return "ProjectGroup{" +
                "name='" + name + '\'' +
                ", sortOrder=" + sortOrder +
                ", sortTypeOrdinal=" + sortType +
                ", syncStatus=" + syncStatus +
                ", isFolded=" + isFolded +
                "} " + super.toString();
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public boolean isGroup() { return kind == 2; }

    /**
     * 复制一份ProjectGroup对象，返回复制后的结果
     */
    public static ProjectGroup2 copyOf(ProjectGroup2 projectGroup) {
        // closed is not copied, so the result keeps the field default true whatever the source
        // holds; createdTime and modifiedTime are the same Date instances as the source's, so
        // mutating one affects both objects.
        ProjectGroup2 resultProjectGroup = new ProjectGroup2();
        resultProjectGroup.projectId = projectGroup.projectId;
        resultProjectGroup.sid = projectGroup.sid;
        resultProjectGroup.userId = projectGroup.userId;
        resultProjectGroup.name = projectGroup.name;
        resultProjectGroup.isFolded = projectGroup.isFolded;
        resultProjectGroup.createdTime = projectGroup.createdTime;
        resultProjectGroup.modifiedTime = projectGroup.modifiedTime;
        resultProjectGroup.folderId = projectGroup.folderId;
        resultProjectGroup.kind = projectGroup.kind;
        resultProjectGroup.sortOrder = projectGroup.sortOrder;
        resultProjectGroup.sortType = projectGroup.sortType;
        resultProjectGroup.syncStatus = projectGroup.syncStatus;
        return resultProjectGroup;
    }

}
