package com.selsatix.task.filter.tests;

import com.selsatix.task.data.Project;

import java.util.Date;
import java.util.List;

/**
 * Defaults for a task created inside a custom filter: its tags, start date (or no date),
 * priority and list, as FilterDefaultCalculator derives them from the filter's conditions.
 */
public class FilterTaskDefault {
    private List<String> tagList;
    private Date date;
    private boolean noDate;
    private Integer priority;
    private Project project;

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setNoDate(boolean noDate) {
        this.noDate = noDate;
    }

    /**
     * Null when the filter has no priority condition.
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}
