/*
 * Maps saved filters between the server's Filter model and the local Filter2 in both directions.
 * The inbound method fills a Filter2 supplied by the caller and returns that same object, so any
 * local fields it doesn't set keep their values.
 */
package com.selsatix.task.sync.convert;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.network.sync.model.Filter;

public final class FilterConverter {

    // ---------------------------- 我们的对象 <----> 服务端对象(模型) ---------------------------------------

    public static Filter2 toLocalFilter(Filter server, Filter2 local) {
        local.syncStatus = 2;
        local.sid = server.getId();
        local.name = server.getName();
        local.rule = server.getRule();
        local.etag = server.getEtag();
        // A missing server sort order becomes -1 instead of failing when the value is unboxed.
        local.sortOrder = server.getSortOrder() == null ? -1 : server.getSortOrder();
        local.sortType = Constants.SortType.fromName(server.getSortType());

        return local;
    }

    // 本地--->服务端
    public static Filter toServerFilter(Filter2 local) {
        Filter server = new Filter();
        server.setId(local.sid);
        server.setName(local.name);
        server.setSortOrder(local.sortOrder);
        server.setRule(local.rule);
        server.setSortType(local.getSortType().value);

        return server;
    }

}
