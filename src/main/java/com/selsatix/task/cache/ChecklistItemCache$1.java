package com.selsatix.task.cache;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.greendao.ChecklistItemDao;
import com.selsatix.task.utils.ListUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Loads checklist items by id, one batch per call.
 */
public final class ChecklistItemCache$1 implements ListUtils.BatchLoader<Long, ChecklistItem2> {
    final ChecklistItemCache this$0;

    public ChecklistItemCache$1(ChecklistItemCache this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final List<ChecklistItem2> load(List<Long> input) {
        QueryBuilder<ChecklistItem2> qb = this.this$0.checklistItemDao.queryBuilder();
        qb.where(ChecklistItemDao.Properties.Id.in(input), new WhereCondition[0]);
        // A fresh query is built for each batch, and all input ids go into a single IN clause.
        return qb.build().forCurrentThread().list();
    }
}
