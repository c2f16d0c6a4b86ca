/*
 * Holds the display state for one row of a task list: header data such as icon type, title,
 * content and date texts, and footer data such as marks, project, assignee, pomo counts and tags.
 * Most members are plain getters and setters. Several setters are package-private, so only code in
 * this package, such as the standard builder, can set the overdue flag, detail date text,
 * progress, pomo counts and the comment, location, alarm and repeat marks. The derived checks read
 * these fields to decide which parts of the row are shown. isShowProgressMark also reads
 * isCompleted, so completion must be set correctly for progress to be hidden.
 */
package com.selsatix.task.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selsatix.task.view.tasklistitem.ListItemTextHelper;
import com.selsatix.task.selection.Tag2;

import java.util.List;

public class ListItemViewModel {
    /**
     * header region
     */
    private HeaderIconType iconType;

    private long id;
    private String title;
    private String content;
    private String locationText; //地点
    private String dateText; //日期
    /**
     * The standard builder sets this to an empty string, which TextUtils.isEmpty treats the same
     * as null.
     */
    private String detailDateText; //日期详情

    private boolean isOverDue; //已逾期
    /**
     * Starts true, so a row allows switching the date display mode unless a caller sets it to
     * false.
     */
    private boolean canSwitchDateMode = true; //日期是否可以切换显示模式
    /**
     * header region
     */

    /**
     * footer region
     */
    private boolean showAttachmentMark = false; //附件
    /**
     * Not among the marks checked by showSmallIconsInDetailView.
     */
    private boolean showNoteMark = false; //备注
    private boolean showAlarmMark = false; //闹钟
    private boolean showCommentMark = false; //评论
    private boolean showLocationMark = false; //地点
    private boolean showRepeatMark = false; //重复
    private String projectName; //项目名称
    /**
     * Boxed, so it can be null; unboxing it without a null check throws.
     */
    private Integer projectColor; //项目颜色
    private int priority; //优先级

    /**
     * Kept separately from assigneeName; neither value is derived from the other here.
     */
    private boolean hasAssignee = false; //是否有参与者
    private String assigneeName = null; //负责人名字
    private Bitmap shareUserPhoto = null;

    private boolean isCompleted;

    /**
     * 是否显示projectName
     */
    private boolean showProjectName = false;

    private int pomoCount = 0;  //番茄钟的个数
    private int estimatePomoCount = 0; //预估番茄钟的个数

    /**
     * Despite its name this holds the progress value, read and written through getTaskProgress and
     * setTaskProgress; null and 0 both hide the progress mark.
     */
    private Integer showProgressMark; //单子的进度

    /**
     * Null until set; setTags stores the caller's list itself, so later changes to that list show
     * up here.
     */
    private List<Tag2> tags = null; //标签信息
    /**
     * footer region
     */

    private boolean isAgendaAttendee = false; //是否是别人的行程

    private boolean recursionTask = false; //复发任务

    /**
     * True when any one of six marks is on: location, repeat, alarm, attachment, progress or
     * comment. Progress counts only through isShowProgressMark, so a completed task's progress
     * does not count.
     */
    public boolean showSmallIconsInDetailView() {
        return isShowLocationMark() || isShowRepeatMark() || isShowAlarmMark() || isShowAttachmentMark()
                || isShowProgressMark() || isShowCommentMark();
    }

    /**
     * Adds three more reasons to show the layout: non-empty detail date text, the project-name
     * flag, or a non-empty subtitle computed by ListItemTextHelper from this model.
     * TextUtils.isEmpty is true for both null and empty strings.
     */
    public boolean showDateAndSmallIconProjectNameLayout() {
        return showSmallIconsInDetailView() || !TextUtils.isEmpty(getDetailDateText()) || isShowProjectName()
                || !TextUtils.isEmpty(ListItemTextHelper.getSubtitleText(this));
    }

    public boolean isShowProgressMark() {
        Integer progress = getTaskProgress();
        // The null check must come first, because progress != 0 unboxes the Integer. Example:
        // progress 40 and not completed gives true; the same task completed, or a progress of 0 or
        // null, gives false.
        return !isCompleted && progress != null && progress != 0;
    }

    public enum HeaderIconType {
        NOTE,
        CHECKLIST,
        CALENDAR,
        SCHEDULE_REPEAT,
        CHECKLIST_ITEM,
        AGENDA
    }

    public HeaderIconType getIconType() {
        return iconType;
    }

    public void setIconType(HeaderIconType iconType) {
        this.iconType = iconType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public boolean isOverDue() {
        return isOverDue;
    }

    void setOverDue(boolean isOverDue) {
        this.isOverDue = isOverDue;
    }

    public void setCanSwitchDateMode(boolean canSwitchDateMode) {
        this.canSwitchDateMode = canSwitchDateMode;
    }

    public boolean isCanSwitchDateMode() {
        return canSwitchDateMode;
    }

    public boolean isShowAttachmentMark() {
        return showAttachmentMark;
    }

    public void setShowAttachmentMark(boolean showAttachmentMark) {
        this.showAttachmentMark = showAttachmentMark;
    }

    public boolean isShowCommentMark() {
        return showCommentMark;
    }

    void setShowCommentMark(boolean showCommentMark) {
        this.showCommentMark = showCommentMark;
    }

    public boolean isShowNoteMark() {
        return showNoteMark;
    }

    public void setShowNoteMark(boolean showNoteMark) {
        this.showNoteMark = showNoteMark;
    }

    public boolean isShowAlarmMark() {
        return showAlarmMark;
    }

    public Integer getTaskProgress() {
        return showProgressMark;
    }

    void setTaskProgress(Integer progress) {
        this.showProgressMark = progress;
    }

    public boolean isShowLocationMark() {
        return showLocationMark;
    }

    void setShowLocationMark(boolean showLocationMark) {
        this.showLocationMark = showLocationMark;
    }

    void setShowAlarmMark(boolean showAlarmMark) {
        this.showAlarmMark = showAlarmMark;
    }

    public boolean isShowRepeatMark() {
        return showRepeatMark;
    }

    void setShowRepeatMark(boolean showRepeatMark) {
        this.showRepeatMark = showRepeatMark;
    }

    public Integer getProjectColor() {
        return projectColor;
    }

    void setProjectColor(Integer projectColor) {
        this.projectColor = projectColor;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public Bitmap getShareUserPhoto() {
        return shareUserPhoto;
    }

    public void setShareUserPhoto(Bitmap shareUserPhoto) {
        this.shareUserPhoto = shareUserPhoto;
    }

    public boolean isHasAssignee() {
        return hasAssignee;
    }

    public void setHasAssignee(boolean hasAssignee) {
        this.hasAssignee = hasAssignee;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * Also changes isShowProgressMark, which returns false for any completed item.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public boolean isShowProjectName() {
        return showProjectName;
    }

    public void setShowProjectName(boolean showProjectName) {
        this.showProjectName = showProjectName;
    }

    void setDetailDateText(String detailDateText) {
        this.detailDateText = detailDateText;
    }

    public String getDetailDateText() {
        return detailDateText;
    }

    public int getPomoCount() {
        return pomoCount;
    }

    void setPomoCount(int pomoCount) {
        this.pomoCount = pomoCount;
    }

    public int getEstimatePomoCount() {
        return estimatePomoCount;
    }

    void setEstimatePomoCount(int estimatePomoCount) {
        this.estimatePomoCount = estimatePomoCount;
    }

    public List<Tag2> getTags() {
        return tags;
    }

    public void setTags(List<Tag2> tags) {
        this.tags = tags;
    }

    /**
     * Example: pomoCount 0 and estimatePomoCount 2 gives true; both 0 gives false.
     */
    public boolean isShowPomo() {
        return pomoCount > 0 || estimatePomoCount > 0;
    }

    public boolean isAgendaAttendee() {
        return isAgendaAttendee;
    }

    public void setAgendaAttendee(boolean agendaAttendee) {
        isAgendaAttendee = agendaAttendee;
    }

    public boolean isRecursionTask() {
        return recursionTask;
    }

    public void setRecursionTask(boolean recursionTask) {
        this.recursionTask = recursionTask;
    }
}
