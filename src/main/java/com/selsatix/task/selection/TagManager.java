/*
 * Manages an account's tags through greenDAO. It reads and counts tags, creates new tags with a
 * modified time placed below the current lowest-sorted tag, and keeps tasks, filters and
 * sort-order records in step when a tag is renamed or deleted. One DaoSession from the application
 * instance backs the three helper services held in fields, and the static sort-order helpers build
 * their own DAO wrappers on that same session. Rename and delete follow the same path: they
 * rewrite matching tasks, rewrite filter rules through ParseUtils or FilterGroupBuilder, adjust
 * date and list sort records, and then change or remove the tag record itself. New tags get the
 * account id through setName and the lowercased tag name through setUserId, and the lookups here
 * read those fields back the same way.
 */
package com.selsatix.task.selection;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.FilterCache;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskSortOrderInDate;
import com.selsatix.task.data.TaskSortOrderInProject;
import com.selsatix.task.filter.FilterConditionModel;
import com.selsatix.task.filter.FilterDisplayModel;
import com.selsatix.task.filter.FilterGroupBuilder;
import com.selsatix.task.filter.ParseUtils;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterTagEntity;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.greendao.TagDao;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.service.DateOrderDao;
import com.selsatix.task.service.HabitService;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 标签管理器
 *
 * 管理标签的增删改查、任务与标签的关联、排序记录及筛选器同步等操作。
 */
public final class TagManager {
    /**
     * Task query helper that supplies the tasks a tag touches and receives the changed tasks back
     * during rename and delete.
     */
    private TaskQueryHelper taskService;
    /**
     * Public so callers can reach it directly; getMinSortOrder also reads its tagDao to build a
     * raw query.
     */
    public TagService tagService;
    /**
     * Filter store searched and updated when a tag name inside filter rules must be replaced or
     * removed.
     */
    private FilterCache filterService;

    /**
     * Needs SelsaTixApplicationBase.getInstance() to hold a DaoSession already; all three services
     * share that one session.
     */
    public TagManager() {
        DaoSession daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
        this.taskService = new TaskQueryHelper(daoSession.getTask2Dao());
        this.tagService = new TagService(daoSession.getTagDao());
        this.filterService = new FilterCache(daoSession.getFilterDao());
    }

    public static TagManager create() {
        return new TagManager();
    }

    // --- 查询方法 ---

    /** 获取标签总数 */
    public int getTagCount(String accountId) {
        // Loads the whole tag list only to count it, so the cost grows with the number of tags.
        return getTags(accountId).size();
    }

    /** 根据 account ID 获取标签列表 */
    public List<Tag2> getTags(String accountId) {
        return this.tagService.getTagsByUserId(accountId);
    }

    /** 获取标签名称列表 */
    public static List<String> getTagNames(String userId) {
        // This static shortcut builds a fresh TagManager on every call, so the application
        // DaoSession must already exist. Each entry is the tag's getUserId value, which holds the
        // tag name in this code.
        List<Tag2> tags = new TagManager().getTags(userId);
        List<String> tagNames = new ArrayList<>();
        for (Tag2 tag2 : tags) {
            tagNames.add(tag2.getUserId());
        }
        return tagNames;
    }

    /** 获取标签的 hashtag 列表 */
    public static List<String> getTagLabels(String userId) {
        // Same lookup as getTagNames, but it collects getHashTag, the value the delete path uses
        // as the entity id for sort records.
        List<Tag2> tags = new TagManager().getTags(userId);
        List<String> tagLabels = new ArrayList<>();
        for (Tag2 tag2 : tags) {
            tagLabels.add(tag2.getHashTag());
        }
        return tagLabels;
    }

    /**
     * 统计每个标签下的有效任务数量
     * 排除已关闭列表中的任务
     */
    public Map<Tag2, Integer> countTasksPerTag(String accountId) {
        // Counts how many open tasks carry each tag. Tags are matched by name against each task's
        // tag set, and task tag names that match no tag are ignored.
        List<Tag2> allTags = getTags(accountId);
        TaskQueryHelper queryHelper = this.taskService;
        Map<Tag2, Integer> result = new HashMap<>();

        QueryBuilder<Task2> queryBuilder = queryHelper.newTaskQuery();
        // The inner join to Project keeps only tasks whose project has Closed equal to false.
        queryBuilder.join(Task2Dao.Properties.ProjectId, Project.class).where(ProjectDao.Properties.Closed.eq(Boolean.FALSE), new WhereCondition[0]);
        // Narrows the query to this account, to tasks with a non-null Tags column and to
        // TaskStatus 0.
        List<Task2> tasks = queryBuilder.where(Task2Dao.Properties.UserId.eq((Object) accountId), Task2Dao.Properties.Tags.isNotNull(), Task2Dao.Properties.TaskStatus.eq(Integer.valueOf(0))).build().list();
        // Seeding every tag with 0 keeps tags with no matching tasks in the result, and the later
        // null check lets only seeded tags be incremented.
        for (Tag2 tag : allTags) {
            result.put(tag, 0);
        }

        if (tasks != null && !tasks.isEmpty()) {
            // Keyed by getUserId, the tag name; if two tags share a name, the later one in the
            // list takes the slot. Example: with tags a and b, tasks {a,b} and {a,x} give a=2 and
            // b=1, and x is skipped because it is not in the map.
            Map<String, Tag2> tagNameMap = new HashMap<>();
            for (Tag2 tag : allTags) {
                tagNameMap.put(tag.getUserId(), tag);
            }

            for (Task2 task : tasks) {
                Set<String> tags = task.getTags();
                if (tags != null && !tags.isEmpty()) {
                    for (String tagName : tags) {
                        Tag2 tag = tagNameMap.get(tagName);
                        if (tag != null) {
                            Integer count = result.get(tag);
                            if (count != null) {
                                result.put(tag, count + 1);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /** 按修改时间升序获取标签名称列表 */
    public List<String> getTagNamesSorted(String accountId) {
        List<Tag2> tags = getTags(accountId);
        // Sorts ascending by modified time, with ties returning 0. Collections.sort is stable, so
        // tags with equal times keep the order getTagsByUserId returned. A tag with a null
        // modified time throws NullPointerException at longValue.
        Collections.sort(tags, new Comparator<Tag2>() {
            @Override
            public final int compare(Tag2 t1, Tag2 t2) {
                if (t1.getModifiedTime().longValue() < t2.getModifiedTime().longValue()) {
                    return -1;
                }
                return t1.getModifiedTime() > t2.getModifiedTime() ? 1 : 0;
            }
        });
        List<String> names = new ArrayList<>();
        for (Tag2 tag : tags) {
            names.add(tag.getUserId());
        }
        return names;
    }

    /** 获取指定标签名集合对应的标签对象列表 */
    public List<Tag2> getTagsIn(Collection<String> tagNames, String accountId) {
        List<Tag2> tags = this.tagService.getTagsByNames(tagNames, accountId);
        // Applies the same ascending modified-time order in place to the list from getTagsByNames.
        Collections.sort(tags, new Comparator<Tag2>() {
            @Override
            public final int compare(Tag2 t1, Tag2 t2) {
                if (t1.getModifiedTime().longValue() < t2.getModifiedTime().longValue()) {
                    return -1;
                }
                return t1.getModifiedTime() > t2.getModifiedTime() ? 1 : 0;
            }
        });
        return tags;
    }

    /** 获取按修改时间排序的标签列表 */
    public List<Tag2> getSortedTags(String accountId) {
        List<Tag2> tags = getTags(accountId);
        // Same ascending modified-time order, applied in place to the account's full tag list.
        Collections.sort(tags, new Comparator<Tag2>() {
            @Override
            public final int compare(Tag2 t1, Tag2 t2) {
                if (t1.getModifiedTime().longValue() < t2.getModifiedTime().longValue()) {
                    return -1;
                }
                return t1.getModifiedTime() > t2.getModifiedTime() ? 1 : 0;
            }
        });
        return tags;
    }

    /** 是否有标签 */
    public boolean hasTags(String accountId) {
        return !getTags(accountId).isEmpty();
    }

    // --- 标签修改方法 ---

    /**
     * 重命名标签，同时更新所有关联任务、排序记录和筛选器
     */
    public void renameTag(Tag2 tag2, String newTagName) {
        // accountId holds tag2.getUserId(), the current tag name. It is compared against each
        // task's tags and, with a # prefix, used as the old entity id for sort records, while
        // tag2.getName() is passed wherever an account is expected.
        String accountId = tag2.getUserId();
        List<Task2> tasks = this.taskService.getTrashedTasksByTag(tag2.getName(), accountId);
        List<Task2> tasksToUpdate = new ArrayList<>();

        for (Task2 task : tasks) {
            Set<String> tags = task.getTags();
            if (tags != null) {
                boolean contains = false;
                // TextUtils.equals compares null entries without throwing, and the loop keeps
                // scanning even after a match.
                for (String name : tags) {
                    if (TextUtils.equals(accountId, name)) {
                        contains = true;
                    }
                }
                if (contains == true) {
                    // Removing the old name and adding the new one edits the same Set instance;
                    // setTags still hands the set back to the task.
                    tags.remove(accountId);
                    tags.add(newTagName);
                    task.setTags(tags);
                    tasksToUpdate.add(task);
                }
            }
        }

        if (!tasksToUpdate.isEmpty()) {
            // Only tasks whose sets changed are passed on, and with none no call is made.
            this.taskService.getTaskByIdOrNull(tasksToUpdate);
        }

        replaceTagInFilters(tag2.getName(), accountId, newTagName);
        // Sort records use the # form of the name. Example: renaming work to home moves date and
        // list records from entity #work to #home.
        replaceTagInTasks(tag2.getName(), "#" + accountId, "#" + newTagName);
        replaceTagInLists(tag2.getName(), "#" + accountId, "#" + newTagName);

        // The tag record is renamed only after tasks, filters and sort records were rewritten, by
        // storing the new name through setUserId and updating it through tagService.
        tag2.setUserId(newTagName);
        this.tagService.updateTag(tag2);
    }

    /** 替换日期排序记录中的标签 */
    private static void replaceTagInTasks(String tagName, String oldTagName, String newTagName) {
        // Records are not edited in place. Each returned record is copied with the new entity id
        // and status 1, and the original is set to status 2. Records already at status 2 are
        // neither copied nor changed.
        DateOrderDao dateOrderDao = new DateOrderDao(SelsaTixApplicationBase.getInstance().getDaoSession());

        List<TaskSortOrderInDate> oldSortOrders = dateOrderDao.sortOrderDao.queryByUserEntity(tagName, oldTagName).list();
        List<TaskSortOrderInDate> newSortOrders = new ArrayList<>();
        for (TaskSortOrderInDate oldSortOrder : oldSortOrders) {
            if (oldSortOrder.getStatus() == 2) {
                continue;
            }
            TaskSortOrderInDate newSortOrder = new TaskSortOrderInDate(
                oldSortOrder.getUserId(),
                oldSortOrder.getDate(),
                oldSortOrder.getTaskServerId(),
                oldSortOrder.getSortOrder(),
                oldSortOrder.getModifiedTime(),
                oldSortOrder.getStatus(),
                oldSortOrder.getEntityType(),
                oldSortOrder.getEntitySid());
            newSortOrder.setEntitySid(newTagName);
            newSortOrder.setStatus(1);
            newSortOrders.add(newSortOrder);
            oldSortOrder.setStatus(2);
        }
        // Originals are saved before the copies; both lists are empty when the query finds
        // nothing.
        dateOrderDao.saveSortOrders(oldSortOrders);
        dateOrderDao.saveSortOrders(newSortOrders);
    }

    /** 替换列表排序记录中的标签 */
    private static void replaceTagInLists(String tagName, String oldTagName, String newTagName) {
        HabitService habitService = new HabitService(SelsaTixApplicationBase.getInstance().getDaoSession());

        // There is no status-2 check here because the query is queryActiveByUserEntity, so every
        // returned record is copied and retired.
        List<TaskSortOrderInProject> oldSortOrders = habitService.sortOrderDao.queryActiveByUserEntity(tagName, oldTagName).list();
        List<TaskSortOrderInProject> newSortOrders = new ArrayList<>();
        for (TaskSortOrderInProject oldSortOrder : oldSortOrders) {
            TaskSortOrderInProject newSortOrder = new TaskSortOrderInProject(
                oldSortOrder.getUserId(),
                oldSortOrder.getProjectId(),
                oldSortOrder.getTaskServerId(),
                oldSortOrder.getSortOrder(),
                oldSortOrder.getModifiedTime(),
                oldSortOrder.getStatus(),
                oldSortOrder.getEntityType(),
                oldSortOrder.getEntitySid());
            newSortOrder.setEntitySid(newTagName);
            newSortOrder.setStatus(1);
            newSortOrders.add(newSortOrder);
            oldSortOrder.setStatus(2);
        }
        habitService.saveSortOrders(oldSortOrders);
        habitService.saveSortOrders(newSortOrders);
    }

    /** 替换筛选器规则中的标签 */
    private void replaceTagInFilters(String userId, String oldTagName, String newTagName) {
        // An empty old or new name ends the method before any filter is searched.
        if (TextUtils.isEmpty(oldTagName) || TextUtils.isEmpty(newTagName)) {
            return;
        }

        List<Filter2> filters = this.filterService.searchFilters(userId, oldTagName);
        List<Filter2> dirtyFilters = new ArrayList<>();
        for (Filter2 filter : filters) {
            String rule = filter.getRule();
            if (!TextUtils.isEmpty(rule)) {
                // Custom filters are rebuilt from FilterGroupBuilder display models, which also
                // prunes empty conditions. Other filters are parsed with rule2NormalConds and only
                // have tag values swapped.
                if (filter.isCustomFilter()) {
                    replaceTagInDisplayRules(oldTagName, newTagName, dirtyFilters, filter, rule);
                } else {
                    replaceTagInRules(oldTagName, newTagName, dirtyFilters, filter, rule);
                }
            }
        }

        if (!dirtyFilters.isEmpty()) {
            for (Filter2 dirtyFilter : dirtyFilters) {
                // A changed filter at sync status 2 is moved to 1; any other status is kept before
                // updateFilter.
                if (dirtyFilter.getSyncStatus() == 2) {
                    dirtyFilter.setSyncStatus(1);
                }
                this.filterService.updateFilter(dirtyFilter);
            }
        }
    }

    private static void replaceTagInRules(String oldTagName, String newTagName,
            List<Filter2> dirtyFilters, Filter2 filter, String rule) {
        // remove returning true means the old name was present, and only then is the new name
        // added, so conditions without it stay as they were. The rule is re-serialized and queued
        // only when at least one condition changed.
        List<FilterConditionModel> originalModels = ParseUtils.rule2NormalConds(rule);
        boolean dirty = false;
        if (originalModels != null) {
            for (FilterConditionModel filterConditionModel : originalModels) {
                FilterItemBaseEntity entity = filterConditionModel.getEntity();
                if (entity.isTagEntity() && entity.getValue() != null
                        && entity.getValue().remove(oldTagName)) {
                    entity.getValue().add(newTagName);
                    dirty = true;
                }
            }
        }
        if (dirty) {
            filter.setRule(ParseUtils.normalConds2Rule(originalModels));
            dirtyFilters.add(filter);
        }
    }

    private static void replaceTagInDisplayRules(String oldTagName, String newTagName,
            List<Filter2> dirtyFilters, Filter2 filter, String rule) {
        // Walks the display list in order and rebuilds a flat chain of conditions and connectors,
        // replacing the old tag name wherever it appears.
        List<FilterDisplayModel> list = FilterGroupBuilder.buildInitStateList(rule);
        if (list != null) {
            List<FilterConditionModel> newConditionModel = new ArrayList<>();
            boolean dirty = false;
            boolean isEmptyTagCondition = false;
            for (FilterDisplayModel filterDisplayModel : list) {
                // Type 0 items are conditions, and types 5 and 6 are connectors rebuilt as AND and
                // OR; items of any other type are not copied into the new list.
                if (filterDisplayModel.getType() == 0) {
                    FilterConditionModel conditionModel = (FilterConditionModel) filterDisplayModel.getEntity();
                    if (conditionModel.getEntity() instanceof FilterTagEntity) {
                        FilterTagEntity tagEntity = (FilterTagEntity) conditionModel.getEntity();
                        if (tagEntity.getValue().remove(oldTagName)) {
                            tagEntity.getValue().add(newTagName);
                            isEmptyTagCondition = true;
                        }
                    }

                    // A condition with no entity or an empty value is dropped and sets dirty, so
                    // the next connector is skipped as well. Example: A AND B(empty) OR C becomes
                    // A AND C.
                    if (conditionModel.getEntity() == null
                            || conditionModel.getEntity().getValue() == null
                            || conditionModel.getEntity().getValue().isEmpty()) {
                        dirty = true;
                    } else {
                        newConditionModel.add(conditionModel);
                    }
                } else if (filterDisplayModel.getType() == 5) {
                    if (dirty) {
                        dirty = false;
                    } else {
                        newConditionModel.add(FilterConditionModel.buildLogicAnd());
                    }
                } else if (filterDisplayModel.getType() == 6) {
                    if (dirty) {
                        dirty = false;
                    } else {
                        newConditionModel.add(FilterConditionModel.buildLogicOr());
                    }
                }
            }
            // If the chain ends on a dropped condition, the connector before it is now last and is
            // removed, so A AND B(empty) becomes A.
            if (dirty && newConditionModel.size() > 0) {
                newConditionModel.remove(newConditionModel.size() - 1);
            }
            // The rule is rewritten only when a tag name was replaced; pruning other empty
            // conditions alone does not queue the filter.
            if (isEmptyTagCondition) {
                filter.setRule(ParseUtils.conds2Rule(newConditionModel));
                dirtyFilters.add(filter);
            }
        }
    }

    /** 获取标签列表中的最小排序值 */
    private long getMinSortOrder(String accountId) {
        // Queries this account's tags that have a non-null name and sort order, ordered by
        // SortOrder ascending and limited to one row. It returns that row's getModifiedTime, or
        // 274877906944L when no such tag exists.
        QueryBuilder buildQuery = TagService.buildQuery(this.tagService.tagDao, TagDao.Properties.UserId.eq((Object) accountId),
                TagDao.Properties.TagName.isNotNull(), TagDao.Properties.SortOrder.isNotNull());
        buildQuery.orderAsc(TagDao.Properties.SortOrder);
        buildQuery.limit(1);
        List minSortOrders = TagService.bindQueryParams(buildQuery.build()).list();
        if (minSortOrders != null && !minSortOrders.isEmpty()) {
            return ((Tag2) minSortOrders.get(0)).getModifiedTime().longValue();
        }
        return 274877906944L;
    }

    // --- 标签创建方法 ---

    /** 创建标签（无颜色） */
    public void createTag(String tagName, String accountId) {
        getOrCreateTag(tagName, null, accountId);
    }

    /** 获取或创建标签 */
    public Tag2 getOrCreateTag(String tagName, String color, String accountId) {
        // Names that StringUtils.isEmpty accepts return null without touching the database.
        if (StringUtils.isEmpty(tagName)) {
            return null;
        }

        // The name is lowercased and trimmed for both lookup and storage, so ' Work ' and 'work'
        // resolve to the same tag.
        Tag2 tag2 = this.tagService.getTagByNameAndUserId(tagName.toLowerCase().trim(), accountId);
        if (tag2 == null) {
            Tag2 tag2_ = new Tag2();
            tag2_.setName(accountId);
            tag2_.setColor(color);
            tag2_.setUserId(tagName.toLowerCase().trim());
            tag2_.setSortOrder(0);
            // New tags get sort order 0 and a modified time one fixed step below the value from
            // getMinSortOrder. With no tags that is 274877906944 - 274877906944 = 0; if the
            // lowest-sorted tag has time 1000, the new tag gets 1000 - 274877906944.
            tag2_.setModifiedTime(getMinSortOrder(accountId) - 274877906944L);
            this.tagService.insertTag(tag2_);
            return tag2_;
        }
        return tag2;
    }

    /** 批量创建标签 */
    public void createTags(Collection<String> tagNames, String accountId) {
        // Each name is normalized as in getOrCreateTag and skipped when empty or already present;
        // no color is set. getMinSortOrder runs once per inserted tag, and a null entry throws at
        // toLowerCase.
        for (String tagName : tagNames) {
            String tagSign = tagName.toLowerCase().trim();
            if (!StringUtils.isEmpty(tagSign) && this.tagService.getTagByNameAndUserId(tagSign, accountId) == null) {
                Tag2 tag2 = new Tag2();
                tag2.setName(accountId);
                tag2.setUserId(tagSign);
                tag2.setSortOrder(0);
                tag2.setModifiedTime(getMinSortOrder(accountId) - 274877906944L);
                this.tagService.insertTag(tag2);
            }
        }
    }

    // --- 标签更新方法 ---

    /** 插入尚不存在的标签（过滤空名并转为小写） */
    public void updateTags(List<Tag2> tags) {
        // Entries with an empty getUserId are removed from the caller's own list, which must
        // support removeAll. The remaining names are lowercased in place without trimming, then
        // inserted only when no tag with that name exists for the account held in getName.
        List<Tag2> toRemove = new ArrayList<>();
        for (Tag2 tag2 : tags) {
            if (StringUtils.isEmpty(tag2.getUserId())) {
                toRemove.add(tag2);
            } else {
                tag2.setUserId(tag2.getUserId().toLowerCase());
            }
        }
        if (!toRemove.isEmpty()) {
            tags.removeAll(toRemove);
        }
        for (Tag2 tag2 : tags) {
            if (this.tagService.getTagByNameAndUserId(tag2.getUserId(), tag2.getName()) == null) {
                this.tagService.insertTag(tag2);
            }
        }
    }

    /** 批量删除标签 */
    public void saveTags(List<Tag2> tags) {
        // Each tag in the list goes through the full deleteTag cascade, one at a time.
        for (Tag2 tag2 : tags) {
            deleteTag(tag2);
        }
    }

    // --- 标签删除方法 ---

    /** 删除标签 */
    public void deleteTag(Tag2 tag2) {
        // The tag record is removed only after its task tag sets, filter rules, list sort records
        // and date sort records have been cleaned.
        removeTagFromTasks(tag2);
        updateTagInFilters(tag2);
        removeTagFromLists(tag2);
        removeTagFromAssignments(tag2);
        deleteTagRecord(tag2);
    }

    /** 从任务中移除标签关联 */
    private void removeTagFromTasks(Tag2 tag) {
        String tagName = tag.getUserId();
        // Tasks are fetched with the account from getName, and only those whose set contains the
        // exact name are changed.
        List<Task2> tasks = this.taskService.getTrashedTasksByTag(tag.getName(), tagName);
        List<Task2> dirtyTasks = new ArrayList<>();

        for (Task2 task : tasks) {
            Set<String> tags = task.getTags();
            if (tags != null && tags.contains(tagName)) {
                tags.remove(tagName);
                task.setTags(tags);
                dirtyTasks.add(task);
            }
        }

        if (!dirtyTasks.isEmpty()) {
            // Changed tasks are handed to getTaskByIdOrNull as one batch. Then one
            // SyncOperationHandler records an action with code 0 and a null value for each task.
            this.taskService.getTaskByIdOrNull(dirtyTasks);
            SyncOperationHandler syncOperationHandler = new SyncOperationHandler();
            for (Task2 dirtyTask : dirtyTasks) {
                syncOperationHandler.recordSyncActionWithValue(dirtyTask, 0, null);
            }
        }
    }

    /** 更新筛选器中的标签（删除标签时） */
    private void updateTagInFilters(Tag2 tag) {
        // A null tag or empty name ends the method before any filter search.
        if (tag == null || TextUtils.isEmpty(tag.getUserId())) {
            return;
        }
        String tagName = tag.getUserId();
        // The search uses getName as the account and getUserId as the name; changed filters get
        // the same status-2-to-1 handling as in rename.
        List<Filter2> filters = this.filterService.searchFilters(tag.getName(), tagName);
        List<Filter2> dirtyFilters = new ArrayList<>();

        for (Filter2 filter : filters) {
            String rule = filter.getRule();
            if (!TextUtils.isEmpty(rule)) {
                if (filter.isCustomFilter()) {
                    removeTagFromDisplayRules(tagName, dirtyFilters, filter, rule);
                } else {
                    removeTagFromRules(tagName, dirtyFilters, filter, rule);
                }
            }
        }

        if (!dirtyFilters.isEmpty()) {
            for (Filter2 dirtyFilter : dirtyFilters) {
                if (dirtyFilter.getSyncStatus() == 2) {
                    dirtyFilter.setSyncStatus(1);
                }
                this.filterService.updateFilter(dirtyFilter);
            }
        }
    }

    private static void removeTagFromRules(String tagName, List<Filter2> dirtyFilters, Filter2 filter, String rule) {
        // Matching names are only removed, so a tag condition can be left with an empty value;
        // this plain-condition path keeps it rather than pruning it.
        List<FilterConditionModel> filterConditionModels = ParseUtils.rule2NormalConds(rule);
        boolean dirty = false;
        if (filterConditionModels != null) {
            for (FilterConditionModel filterConditionModel : filterConditionModels) {
                FilterItemBaseEntity entity = filterConditionModel.getEntity();
                if (entity.isTagEntity() && entity.getValue() != null
                        && entity.getValue().remove(tagName)) {
                    dirty = true;
                }
            }
        }
        if (dirty) {
            filter.setRule(ParseUtils.normalConds2Rule(filterConditionModels));
            dirtyFilters.add(filter);
        }
    }

    private static void removeTagFromDisplayRules(String tagName, List<Filter2> dirtyFilters, Filter2 filter, String rule) {
        // Uses the same pruning walk as replaceTagInDisplayRules, but removes the tag instead of
        // replacing it. A condition that held only this tag becomes empty and is dropped along
        // with its following connector.
        List<FilterDisplayModel> list = FilterGroupBuilder.buildInitStateList(rule);
        if (list != null) {
            List<FilterConditionModel> newConditionModel = new ArrayList<>();
            boolean dirty = false;
            boolean isEmptyTagCondition = false;
            for (FilterDisplayModel filterDisplayModel : list) {
                if (filterDisplayModel.getType() == 0) {
                    FilterConditionModel conditionModel = (FilterConditionModel) filterDisplayModel.getEntity();
                    if (conditionModel.getEntity() instanceof FilterTagEntity) {
                        FilterTagEntity tagEntity = (FilterTagEntity) conditionModel.getEntity();
                        if (tagEntity.getValue().remove(tagName)) {
                            isEmptyTagCondition = true;
                        }
                    }

                    if (conditionModel.getEntity() == null
                            || conditionModel.getEntity().getValue() == null
                            || conditionModel.getEntity().getValue().isEmpty()) {
                        dirty = true;
                    } else {
                        newConditionModel.add(conditionModel);
                    }
                } else if (filterDisplayModel.getType() == 5) {
                    if (dirty) {
                        dirty = false;
                    } else {
                        newConditionModel.add(FilterConditionModel.buildLogicAnd());
                    }
                } else if (filterDisplayModel.getType() == 6) {
                    if (dirty) {
                        dirty = false;
                    } else {
                        newConditionModel.add(FilterConditionModel.buildLogicOr());
                    }
                }
            }
            if (dirty && newConditionModel.size() > 0) {
                newConditionModel.remove(newConditionModel.size() - 1);
            }
            if (isEmptyTagCondition) {
                // When every condition was pruned, the rule becomes an empty string. Otherwise the
                // remaining chain is serialized with conds2Rule.
                String newRule = newConditionModel.isEmpty()
                        ? "" : ParseUtils.conds2Rule(newConditionModel);
                filter.setRule(newRule);
                // With no conditions left, the filter's project, tag, priority, status, due and
                // assignee lists are cleared and its custom range is set to null. Example: a
                // filter whose only condition was tag work ends with rule '' and no criteria.
                if (newConditionModel.isEmpty()) {
                    if (filter.getProjectSids() != null) {
                        filter.getProjectSids().clear();
                    }
                    if (filter.getTags() != null) {
                        filter.getTags().clear();
                    }
                    if (filter.getPriorities() != null) {
                        filter.getPriorities().clear();
                    }
                    if (filter.getStatuses() != null) {
                        filter.getStatuses().clear();
                    }
                    if (filter.getDueRules() != null) {
                        filter.getDueRules().clear();
                    }
                    if (filter.getAssignees() != null) {
                        filter.getAssignees().clear();
                    }
                    filter.setCustomRange(null);
                }
                dirtyFilters.add(filter);
            }
        }
    }

    /** 从列表排序记录中移除标签 */
    private static void removeTagFromLists(Tag2 tag2) {
        // Deletes list sort records keyed by the account from getName and the entity id from
        // getHashTag.
        new HabitService(SelsaTixApplicationBase.getInstance().getDaoSession())
                .deleteSortOrders(tag2.getName(), tag2.getHashTag());
    }

    /** 从日期排序记录中移除标签 */
    private static void removeTagFromAssignments(Tag2 tag2) {
        // Deletes date sort records with the same getName and getHashTag keys, through the
        // sortOrderDao of a DateOrderDao.
        new DateOrderDao(SelsaTixApplicationBase.getInstance().getDaoSession()).sortOrderDao
                .deleteByUserEntity(tag2.getName(), tag2.getHashTag());
    }

    /** 删除标签记录 */
    private void deleteTagRecord(Tag2 tag2) {
        this.tagService.deleteTag(tag2);
    }

    /** 获取标签 */
    public Tag2 getTag(String tagName, String accountId) {
        // Exact lookup: unlike getOrCreateTag, the name is neither lowercased nor trimmed here.
        return this.tagService.getTagByNameAndUserId(tagName, accountId);
    }

    /** 将状态为 2 的标签改为 1 并保存 */
    public void resetTagStates(List<Tag2> list) {
        for (Tag2 tag2 : list) {
            // A sort-order value of 2 becomes 1, and then the whole list is written back, changed
            // or not. A null sort order throws at intValue.
            if (tag2.getSortOrder().intValue() == 2) {
                tag2.setSortOrder(1);
            }
        }
        this.tagService.updateTags(list);
    }

    /** 重置单个标签状态并保存 */
    public void resetTagState(Tag2 tag2) {
        // Single-tag form of resetTagStates; the tag is saved even when its value was not 2.
        if (tag2.getSortOrder().intValue() == 2) {
            tag2.setSortOrder(1);
        }
        this.tagService.updateTag(tag2);
    }

    /** 过滤存在的标签 */
    public Set<String> filterExistingTags(Set<String> tagNames, String accountId) {
        Set<String> existing = new HashSet<>();
        // Each name is checked with the exact getTag lookup, one query per name. Empty input gives
        // an empty set, and the result keeps the caller's spelling.
        for (String tagName : tagNames) {
            Tag2 tag = getTag(tagName, accountId);
            if (tag != null) {
                existing.add(tagName);
            }
        }
        return existing;
    }
}
