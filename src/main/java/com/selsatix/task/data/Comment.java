/*
 * Represents a comment on a task, with the author's identity and display details, reply and
 * mention data, timestamps, and status and deletion flags. Instances are built either from a full
 * set of stored values or from the few fields a new comment needs. Comments order themselves by
 * creation time through compareTo.
 */
package com.selsatix.task.data;

import com.selsatix.task.network.sync.model.task.MentionUser;

import java.util.Date;
import java.util.Set;

public class Comment implements Comparable {
  public Long id;
  public String sid;
  public String taskSid;
  public String userId;
  public String projectSid;
  public String title;
  public Date createdTime;
  public Date modifiedTime;
  public String userName;
  public String userSid;
  public String userCode;
  public int status = 0;
  public int deleted = 0;
  public String replyCommentId;
  public Set<MentionUser> mentions;
  public String replyUserName;
  public boolean isMyself = false;
  public String avatarUrl;

  public String atLabel;

  public Comment(Long id, String sid, String taskSid, String userId, String projectSid, String title,
                 Date createdTime, Date modifiedTime, String userName, int status, int deleted,
                 String userSid, boolean isMyself, String avatarUrl, String replyCommentId,
                 String replyUserName, String atLabel, String userCode) {
    this.id = id;
    this.sid = sid;
    this.taskSid = taskSid;
    this.userId = userId;
    this.projectSid = projectSid;
    this.title = title;
    this.createdTime = createdTime;
    this.modifiedTime = modifiedTime;
    this.userName = userName;
    this.status = status;
    this.deleted = deleted;
    this.userSid = userSid;
    this.isMyself = isMyself;
    this.avatarUrl = avatarUrl;
    this.replyCommentId = replyCommentId;
    this.replyUserName = replyUserName;
    this.atLabel = atLabel;
    this.userCode = userCode;
  }

  public Comment() {

  }

  /**
   * Fills only the fields a new comment needs. id, sid, both timestamps and the reply data stay
   * null, while status, deleted and isMyself keep their defaults, so createdTime must be set
   * before this comment is compared.
   */
  public Comment(String taskSid, String projectSid, String title, String userName,
                 String userId, String userCode) {
    this.taskSid = taskSid;
    this.projectSid = projectSid;
    this.title = title;
    this.userName = userName;
    this.userId = userId;
    this.userCode = userCode;
  }

  public final String getTitle() {
    return title;
  }
  public final void setTitle(String title) {
    this.title = title;
  }
  public final void setModifiedTime(Date modifiedTime) {
    this.modifiedTime = modifiedTime;
  }
  /**
   * Marks the comment as deleted by setting deleted to 1 instead of removing it; status is left
   * unchanged.
   */
  public final void markDeleted() {
    this.deleted = 1;
  }
  public final Set<MentionUser> getMentions() {
    return mentions;
  }
  public final void setMentions(Set<MentionUser> mentions) {
    this.mentions = mentions;
  }
  public final void setAtLabel(String atLabel) {
    this.atLabel = atLabel;
  }

  @Override
  public String toString() {
    return "Comment{" +
            "id='" + id + '\'' +
            ", sId='" + sid + '\'' +
            ", taskSid='" + taskSid + '\'' +
            ", projectSid='" + projectSid + '\'' +
            ", title='" + title + '\'' +
            ", createdTime='" + createdTime + '\'' +
            ", modifiedTime='" + modifiedTime + '\'' +
            ", userName='" + userName + '\'' +
            ", userId='" + userId + '\'' +
            ", userCode='" + userCode + '\'' +
            ", replyCommentId='" + replyCommentId + '\'' +
            ", mentions='" + mentions + '\'' +
            ", replyUserName='" + replyUserName + '\'' +
            ", isMyself='" + isMyself + '\'' +
            ", avatarUrl='" + avatarUrl + '\'' +
            ", atLabel='" + atLabel + '\'' +
            '}';
  }

  /**
   * Orders comments by createdTime, earliest first, and equal times compare as 0. The argument is
   * cast to Comment, so any other type throws ClassCastException, and a null createdTime on either
   * side throws NullPointerException.
   */
  @Override
  public int compareTo(Object o) {
    Comment comment = (Comment) o;
    if (createdTime.after(comment.createdTime)) {
      return 1;
    } else if (createdTime.before(comment.createdTime)) {
      return -1;
    } else {
      return 0;
    }
  }
}
