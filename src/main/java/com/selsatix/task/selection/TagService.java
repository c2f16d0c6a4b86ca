/*
 * Wraps the greenDAO TagDao for Tag2 records. Insert, update and delete pass straight to the DAO.
 * Lookups by user, by name and user, and by a collection of names build a new query on each call
 * through the QueryHelper base.
 */
package com.selsatix.task.selection;

import com.selsatix.task.cache.QueryHelper;
import com.selsatix.task.greendao.TagDao;
import com.selsatix.task.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class TagService extends QueryHelper<Tag2> {
    public TagDao tagDao;

    public TagService(TagDao tagDao) {
        this.tagDao = tagDao;
    }

    public final void updateTag(Tag2 tag2) {
        this.tagDao.update(tag2);
    }

    public final void updateTags(List<Tag2> tags) {
        this.tagDao.updateInTx(tags);
    }

    public final long insertTag(Tag2 tag2) {
        this.tagDao.insert(tag2);
        // tagId is read after insert, so the DAO call must come first for the returned id to
        // reflect the stored row.
        return tag2.tagId;
    }

    public final List<Tag2> getTagsByUserId(String userId) {
        return bindQueryParams(buildQuery(this.tagDao, TagDao.Properties.UserId.eq((Object) userId)).build()).list();
    }

    public final void deleteTag(Tag2 tag2) {
        this.tagDao.delete(tag2);
    }

    public final Tag2 getTagByNameAndUserId(String tagName, String userId) {
        List<Tag2> tags = bindQueryParams(buildQuery(this.tagDao, TagDao.Properties.TagName.eq((Object) tagName), TagDao.Properties.UserId.eq((Object) userId)).build()).list();
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        // When several rows share the name and user, only the first row the query returns is used.
        return tags.get(0);
    }

    public final List<Tag2> getTagsByNames(Collection<String> names, final String userId) {
        // ListUtils.batchLoad passes lists of names to load; each list becomes one IN query
        // restricted to userId.
        return ListUtils.batchLoad(names, new ListUtils.BatchLoader<String, Tag2>() {
            @Override
            public final List<Tag2> load(List<String> batch) {
                return TagService.bindQueryParams(TagService.buildQuery(TagService.this.tagDao, TagDao.Properties.TagName.in(batch), TagDao.Properties.UserId.eq((Object) userId)).build()).list();
            }
        });
    }

    public final void resetSortOrder(ArrayList<String> names, String userId) {
        // Names with no stored tag for this user are simply absent from the result and are not
        // updated.
        List tagsByNames = getTagsByNames(names, userId);
        Iterator it = tagsByNames.iterator();
        while (it.hasNext()) {
            ((Tag2) it.next()).sortOrder = Integer.valueOf(1);
        }
        // Every found tag gets sortOrder 1 before they are written back together through the base
        // class's updateAll.
        updateAll(tagsByNames, this.tagDao);
    }
}
