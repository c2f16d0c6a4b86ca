/*
 * Maps project groups between the server entity and the local ProjectGroup2. On the way in it
 * fills the caller's object and returns it; on the way out it builds a new server object. The
 * server's etag is kept in folderId and its showAll flag in closed, and the outbound method sends
 * closed back as showAll.
 */
package com.selsatix.task.sync.convert;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.network.sync.entity.ProjectGroup;

/**
 * 清单分类对象转换
 */
public final class ProjectGroupConverter {

    // 服务端--->本地
    public static ProjectGroup2 toLocalProjectGroup(ProjectGroup server, ProjectGroup2 local) {
        local.syncStatus = 2;
        local.sid = server.getId();
        local.name = server.getName();
        // A group with no server sort order gets Long.MIN_VALUE.
        local.sortOrder = server.getSortOrder() == null ? Long.MIN_VALUE : server.getSortOrder();
        local.folderId = server.getEtag();
        local.sortType = Constants.SortType.fromName(server.getSortType());
        local.closed = server.isShowAll();

        return local;
    }

    // 本地--->服务端
    public static ProjectGroup toServerProjectGroup(ProjectGroup2 local) {
        ProjectGroup server = new ProjectGroup();
        server.setId(local.sid);
        server.setName(local.name);
        server.setSortOrder(local.sortOrder);
        server.setSortType(local.sortType.value);
        server.setShowAll(local.closed);

        return server;
    }
}
