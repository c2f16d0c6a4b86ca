package com.selsatix.task.data;

import com.selsatix.task.greendao.ChecklistItemDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for the checklist-item queries of a custom filter.
 */
public class FilterUtils {

    /**
     * Combines the results of two filter conditions, matched on the item id: the items of both
     * (intersect) or the items of either, first list first (union).
     */
    public static List<ChecklistItem2> mergeLists(List<ChecklistItem2> items1, List<ChecklistItem2> items2, boolean intersect) {
        List<ChecklistItem2> result = new ArrayList<>();
        Set<Long> ids1 = new HashSet<>();
        for (ChecklistItem2 item : items1) {
            ids1.add(item.id);
        }
        if (intersect) {
            for (ChecklistItem2 item : items2) {
                if (ids1.contains(item.id)) {
                    result.add(item);
                }
            }
        } else {
            result.addAll(items1);
            for (ChecklistItem2 item : items2) {
                if (!ids1.contains(item.id)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Appends "start date in [start, end)" for a checklist item, the bounds given as millisecond
     * text.
     */
    public static void appendDateRange(StringBuilder builder, String start, String end) {
        builder.append("( T.").append(ChecklistItemDao.Properties.StartDate.columnName).append(" >= ").append(start)
                .append(" AND T.").append(ChecklistItemDao.Properties.StartDate.columnName).append(" < ").append(end)
                .append(" ) ");
    }
}
