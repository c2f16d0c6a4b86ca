/*
 * Builds the default fields for a new task from a filter's rule. A custom filter's rule is parsed
 * with ParseUtils.rule2Conds and any other with rule2NormalConds. Each valid expression is then
 * asked for its default tag list, start date, priority or project. When no project results, the
 * project whose sid equals the current user's title is used.
 */
package com.selsatix.task.filter;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.filter.entity.FilterDuedateEntity;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterListOrGroupEntity;
import com.selsatix.task.filter.entity.FilterPriorityEntity;
import com.selsatix.task.filter.entity.FilterTagEntity;
import com.selsatix.task.filter.tests.FilterTaskDefault;
import com.selsatix.task.service.ProjectService;

import java.util.Date;
import java.util.List;

public class FilterDefaultCalculator {

    public static FilterTaskDefault calculateDefault(Filter2 filter) {
        FilterTaskDefault filterTaskDefault = new FilterTaskDefault();

        List<FilterConditionModel> filterConditionModels;
        if (filter.isCustomFilter()) {
            filterConditionModels = ParseUtils.rule2Conds(filter.rule);
        } else {
            filterConditionModels = ParseUtils.rule2NormalConds(filter.rule);
        }
        // Connectors and placeholders fail the type check and are skipped. Later conditions of the
        // same kind overwrite earlier ones, so with two tag expressions the second one's default
        // tags are kept.
        if (filterConditionModels != null && filterConditionModels.size() > 0) {
            for (FilterConditionModel filterConditionModel : filterConditionModels) {
                if (filterConditionModel.getType() == FilterConditionModel.TYPE_VALID_EXPRESSION) {
                    FilterItemBaseEntity filterItemBaseEntity = filterConditionModel.getEntity();
                    if (filterItemBaseEntity.isTagEntity()) {
                        FilterTagEntity filterTagEntity = (FilterTagEntity) filterItemBaseEntity;
                        filterTaskDefault.setTagList(filterTagEntity.getDefaultTagList());
                    } else if (filterItemBaseEntity.isDuedateEntity()) {
                        FilterDuedateEntity filterDuedateEntity = (FilterDuedateEntity) filterItemBaseEntity;
                        Date date = filterDuedateEntity.getDefaultStartDate();
                        filterTaskDefault.setDate(date);
                        // noDate marks a due-date condition that yields no start date; when there
                        // is no due-date condition, both fields keep FilterTaskDefault's initial
                        // values.
                        filterTaskDefault.setNoDate(date == null);
                    } else if (filterItemBaseEntity.isPriorityEntity()) {
                        FilterPriorityEntity filterPriorityEntity = (FilterPriorityEntity) filterItemBaseEntity;
                        filterTaskDefault.setPriority(filterPriorityEntity.getDefaultPriority());
                    } else if (filterItemBaseEntity.isListOrGroupEntity()) {
                        FilterListOrGroupEntity filterListOrGroupEntity = (FilterListOrGroupEntity) filterItemBaseEntity;
                        filterTaskDefault.setProject(filterListOrGroupEntity.getDefaultProject());
                    }
                }
            }
        }

        // This also runs when a list or group entity returned a null default project.
        if (filterTaskDefault.getProject() == null) {
            filterTaskDefault.setProject(new ProjectService(SelsaTixApplicationBase.getInstance())
                    .getProjectBySid(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title));
        }

        return filterTaskDefault;
    }

}
