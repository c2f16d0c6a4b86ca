/*
 * Reconciles the user's tags with the server and reports local tag changes back. mergeTags matches
 * server tags to local Tag2 records by lowercased name, which Tag2 holds in its userId field,
 * sorts each into one of four lists and passes each non-empty list to a TagManager call.
 * getTagBean packs local tags with status 0 and 1 into a SyncTagBean, and handleBatchResult
 * applies the server's per-tag etags and errors.
 */
package com.selsatix.task.sync.engine;

import android.text.TextUtils;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.greendao.TagDao;
import com.selsatix.task.network.sync.model.Tag;
import com.selsatix.task.network.sync.model.sync.SyncTagBean;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.network.sync.sync.model.BatchUpdateResult;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.selection.TagService;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TagSyncHandler extends SyncHandlerBase {

  private TagManager tagManager;

  public TagSyncHandler(String userId, SyncContext syncContext) {
    super(userId, syncContext);
    tagManager = new TagManager();
  }

  public final void mergeTags(Collection<Tag> tags) {
    if (tags == null) {
      return;
    }
    final List<Tag2> localTags = tagManager.getTags(userId);
    Map<String, Tag2> nameLocalTags = new HashMap<>();
    Map<String, Tag> nameRemoteTags = new HashMap<>();
    for (Tag tag : tags) {
      // Lowercasing changes the passed-in Tag objects; if two remote tags differ only in case,
      // nameRemoteTags keeps the later one.
      tag.setName(tag.getName().toLowerCase());
      nameRemoteTags.put(tag.getName(), tag);
    }

    final Set<String> names = new HashSet<>();
    names.addAll(nameRemoteTags.keySet());
    for (final Tag2 localTag : localTags) {
      // A local tag with sortOrder 0 is kept out of deletedTags even when the server lacks its
      // name.
      if (localTag.sortOrder == 0) {
        names.add(localTag.userId);
      }
      nameLocalTags.put(localTag.userId, localTag);
    }

    List<Tag2> deletedTags = new ArrayList<>();
    List<Tag2> createTags = new ArrayList<>();
    List<Tag2> updateTags = new ArrayList<>();
    List<Tag2> removeLocalTag = new ArrayList<>();
    // local tags that are neither on the server nor newly created locally
    for (Tag2 localTag : localTags) {
      if (!names.contains(localTag.userId)) {
        deletedTags.add(localTag);
      }
    }

    Set<String> localTagNameSet = nameLocalTags.keySet();
    for (final Tag remoteTag : tags) {
      if (!localTagNameSet.contains(remoteTag.getName())) {
        createTags.add(toLocalTag(remoteTag));
      } else {
        final Tag2 newTag = toLocalTag(remoteTag);
        final Tag2 localTag = nameLocalTags.get(remoteTag.getName());
        // toLocalTag always leaves tagId null, so the merged copy takes the local one here.
        newTag.tagId = localTag.tagId;
        // Local sortOrder 0 with a conflict becomes 1 and goes to updateTags, without one becomes
        // 2 and goes to removeLocalTag; for 1 the server copy is queued with the local
        // modifiedTime, color and sortType; any other value queues the server copy as is.
        if (localTag.sortOrder == 0) {
          boolean needUpdateRemote = isConflict(newTag, localTag);
          if (needUpdateRemote) {
            localTag.sortOrder = 1;
            updateTags.add(localTag);
          } else {
            localTag.sortOrder = 2;
            removeLocalTag.add(localTag);
          }
        } else {
          if (localTag.sortOrder == 1) {
            newTag.modifiedTime = localTag.modifiedTime;
            newTag.color = localTag.color;
            newTag.sortType = localTag.sortType;
            updateTags.add(newTag);
          } else {
            removeLocalTag.add(newTag);
          }
        }
      }
    }

    // Each call is skipped when its list is empty.
    if (!updateTags.isEmpty()) {
      tagManager.resetTagStates(updateTags);
    }
    if (!removeLocalTag.isEmpty()) {
      tagManager.tagService.updateTags(removeLocalTag);
    }
    if (!deletedTags.isEmpty()) {
      tagManager.saveTags(deletedTags);
    }
    if (!createTags.isEmpty()) {
      tagManager.updateTags(createTags);
    }
  }

  /**
   * The server's sort order lands in modifiedTime, the lowercased name in userId and the handler's
   * userId in name; a null name gives a null userId.
   */
  private Tag2 toLocalTag(Tag remoteTag) {
    Tag2 t = new Tag2();
    t.tagId = null;
    t.sortType = Constants.SortType.of(remoteTag.getSortType());
    t.sortOrder = 2;
    t.name = userId;
    t.color = remoteTag.getColor();
    if (remoteTag.getName() == null) {
      t.userId = null;
    } else {
      t.userId = remoteTag.getName().toLowerCase();
    }
    t.modifiedTime = remoteTag.getSortOrder();
    return t;
  }

  /**
   * A conflict is any difference in name, modifiedTime (compared with equals, so null against a
   * value differs) or sort type, where a null sort type on either side also counts as different.
   */
  private static boolean isConflict(Tag2 newTag, Tag2 localTag) {
    return !TextUtils.equals(newTag.userId, localTag.userId) ||
        (newTag.modifiedTime != localTag.modifiedTime
            && (newTag.modifiedTime == null || !newTag.modifiedTime.equals(localTag.modifiedTime))) ||
        !isSortTypeEquals(newTag, localTag);
  }

  private static boolean isSortTypeEquals(Tag2 newTag, Tag2 localTag) {
    return newTag.sortType != null && localTag.sortType != null &&
        newTag.sortType.ordinal() == localTag.sortType.ordinal();
  }

  private static Tag toTagModel(Tag2 t) {
    Tag tag = new Tag();
    tag.setSortOrder(t.modifiedTime);
    tag.setSortType(t.sortType.value);
    tag.setName(t.userId);
    tag.setColor(t.color);
    return tag;
  }

  /**
   * Only this user's tags are read: status 0 ones go to add, status 1 ones to update; both lists
   * may be empty but are never null.
   */
  public final SyncTagBean getTagBean() {
    List<Tag2> created = TagService.bindQueryParams(TagService.buildAndQuery(tagManager.tagService.tagDao,
        TagDao.Properties.Status.eq(0),
        TagDao.Properties.UserId.eq(userId)).build()).list();
    List<Tag2> updated = TagService.bindQueryParams(TagService.buildAndQuery(tagManager.tagService.tagDao,
        TagDao.Properties.Status.eq(1),
        TagDao.Properties.UserId.eq(userId)).build()).list();
    List<Tag> add = new ArrayList<>();
    List<Tag> update = new ArrayList<>();
    for (Tag2 droid_tag : created) {
      add.add(toTagModel(droid_tag));
    }
    for (Tag2 droid_tag : updated) {
      update.add(toTagModel(droid_tag));
    }
    SyncTagBean tagObj = new SyncTagBean();
    tagObj.setAdd(add);
    tagObj.setUpdate(update);
    return tagObj;
  }

  public final void handleBatchResult(BatchUpdateResult batchUpdateResult) {
    Map<String, String> id2etag = batchUpdateResult.getId2etag();
    // The map's keys are looked up as tag names; each found tag gets sortOrder 2 and all are
    // written back in one updateAll call.
    if (!id2etag.isEmpty()) {
      TagService tagDaoWrapper = tagManager.tagService;
      List<Tag2> postedTags = tagDaoWrapper.getTagsByNames(id2etag.keySet(), userId);
      for (Tag2 postedTag : postedTags) {
        postedTag.sortOrder = 2;
      }
      TagService.updateAll(postedTags, tagDaoWrapper.tagDao);
    }
    Map<String, ErrorType> idError = batchUpdateResult.getId2error();
    if (!idError.isEmpty()) {
      ArrayList<String> existed = new ArrayList<>();
      Set<String> keys = idError.keySet();
      for (String key : keys) {
        // Only EXISTED errors are collected; other error types leave the tag unchanged here.
        if (idError.get(key) == ErrorType.EXISTED) {
          existed.add(key);
        }
      }
      if (!existed.isEmpty()) {
        tagManager.tagService.resetSortOrder(existed, userId);
      }
    }
  }

}
