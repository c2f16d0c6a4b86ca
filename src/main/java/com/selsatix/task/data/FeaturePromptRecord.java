package com.selsatix.task.data;

/**
 * Which feature prompts (today, inbox, calendar, pomodoro task) one user has already seen, and
 * the prompt level reached. syncStatus 1 marks a record changed locally since the last sync.
 */
public class FeaturePromptRecord {

    public Long id;
    public String userId;
    public boolean todayPrompt;
    public boolean inboxPrompt;
    public boolean calendarPrompt;
    public boolean pomoTaskPrompt;
    public int level;
    public int syncStatus;

    public FeaturePromptRecord() {
    }

    public FeaturePromptRecord(Long id, String userId, boolean todayPrompt, boolean inboxPrompt,
            boolean calendarPrompt, boolean pomoTaskPrompt, int level, int syncStatus) {
        this.id = id;
        this.userId = userId;
        this.todayPrompt = todayPrompt;
        this.inboxPrompt = inboxPrompt;
        this.calendarPrompt = calendarPrompt;
        this.pomoTaskPrompt = pomoTaskPrompt;
        this.level = level;
        this.syncStatus = syncStatus;
    }
}
