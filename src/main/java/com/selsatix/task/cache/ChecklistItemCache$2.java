package com.selsatix.task.cache;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.greendao.ChecklistItemDao;

import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Query source for the filter helpers, bound to one user, a start/end pair and a project sid set.
 */
public final class ChecklistItemCache$2 implements ChecklistItemCache.QueryProvider {
    final ChecklistItemCache this$0;
    final String val$userId;
    final long val$start;
    final long val$end;
    final Set val$projectSids;

    public ChecklistItemCache$2(ChecklistItemCache this$0, String str, long j, long j2, Set set) {
        this.this$0 = this$0;
        this.val$userId = str;
        this.val$start = j;
        this.val$end = j2;
        this.val$projectSids = set;
    }

    @Override
    public final QueryBuilder<ChecklistItem2> createQueryBuilder() {
        // Returns a new builder on every call, so conditions added by one filter query never carry
        // over to the next.
        return ChecklistItemCache.buildQuery(this.this$0.checklistItemDao, ChecklistItemDao.Properties.UserId.eq(this.val$userId)).where(ChecklistItemDao.Properties.StartDate.ge(Long.valueOf(this.val$start)), ChecklistItemDao.Properties.StartDate.lt(Long.valueOf(this.val$end)), ChecklistItemDao.Properties.Checked.eq("0")).orderAsc(ChecklistItemDao.Properties.StartDate);
    }

    @Override
    public final Set<String> getProjectSids() {
        // An empty set means queryByFilterEntity adds no restriction on the task's project sid.
        return this.val$projectSids;
    }
}
