/*
 * Maps projects between the server's ProjectProfile and the local Project. On the way in, the
 * caller's Project is overwritten field by field and returned, with the server's groupId stored as
 * shareId and its etag as folderId. On the way out, a new ProjectProfile is built from those
 * fields and the project's display name. When AppLog.enabled is set, each direction logs the
 * object it produced.
 */
package com.selsatix.task.sync.convert;

import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.network.sync.entity.ProjectProfile;
import com.selsatix.task.utils.DensityUtils;

/**
 * 清单对象转换
 */
public final class ProjectProfileConverter {

    // ---------------------------- 服务端对象 ---> 本地对象 ---------------------------------------

    public static Project toLocalProjectProfile(ProjectProfile server, Project local) {

        local.status = 2;
        local.sid = server.getId();
        local.shareId = server.getGroupId();
        local.name = server.getName();

        String color = server.getColor();
        // A null or empty color from the server is stored as null, so local code has a single form
        // for "no color".
        local.color = TextUtils.isEmpty(color) ? null : color;
        local.sortOrder = server.getSortOrder();
        local.userCount = server.getUserCount();
        local.showInAll = server.isInAll();
        local.muted = server.isMuted();
        local.folderId = server.getEtag();

        // The server's closed flag can be absent; a missing value counts as not closed.
        if (server.isClosed() != null) {
            local.closed = server.isClosed();
        } else {
            local.closed = false;
        }

        local.sortType = Constants.SortType.fromName(server.getSortType());
        local.modifiedTime = server.getModifiedTime();

        if (AppLog.enabled) {
            AppLog.logSyncError("#convertServerToLocal, " + local.toString());
        }

        return local;
    }

    // ---------------------------- 本地对象 ---> 服务端对象 ---------------------------------------

    public static ProjectProfile toServerProjectProfile(Project local) {

        ProjectProfile server = new ProjectProfile();
        server.setId(local.sid);
        server.setGroupId(local.shareId);
        // The stored color goes through DensityUtils.convertColor before it is sent, so the server
        // does not receive the raw local value.
        server.setColor(DensityUtils.convertColor(local.color));
        server.setInAll(local.showInAll);
        server.setMuted(local.muted);
        server.setModifiedTime(local.modifiedTime);
        // The result of getDisplayName is sent, not the raw name field.
        server.setName(local.getDisplayName());
        server.setSortOrder(local.sortOrder);
        server.setSortType(local.getSortType().value);
        server.setClosed(local.closed);
        if (AppLog.enabled) {
            AppLog.logSyncError("#convertLocalToServer, " + server.toString());
        }

        return server;

    }

}
