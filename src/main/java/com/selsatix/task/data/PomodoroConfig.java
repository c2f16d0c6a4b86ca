/*
 * Holds one timer configuration as public fields: focus, short break and long break lengths in
 * minutes, rounds per set, sessions per cycle, and the auto-start, vibration and sound flags, plus
 * a name, a state and an optional record id. A no-argument instance starts as a draft with 25, 5
 * and 15 minute lengths and four rounds and sessions. markActive is the only method that changes
 * state, and it only sets STATE_ACTIVE.
 */
package com.selsatix.task.data;

public class PomodoroConfig {

    public static final int STATE_ACTIVE = 1;

    public static final int STATE_DRAFT = 0;

    public Long recordId;

    /**
     * Holds STATE_DRAFT or STATE_ACTIVE when set through this class, but the full constructor
     * stores whatever int it is given.
     */
    public int state = STATE_DRAFT;

    public String name;

    public int focusMinutes = 25;

    public int shortBreakMinutes = 5;

    public int longBreakMinutes = 15;

    public int roundsPerSet = 4;

    public boolean autoStartFocus = false;

    public boolean autoStartBreak = false;

    public boolean vibrationEnabled = false;

    public boolean soundEnabled = false;

    public int sessionsPerCycle = 4;

    public PomodoroConfig() {
    }

    /**
     * Arguments map by position: rounds goes to roundsPerSet, autoStart to autoStartFocus,
     * autoBreak to autoStartBreak and sessions to sessionsPerCycle.
     */
    public PomodoroConfig(Long id, int state, String name, int focusMinutes, int shortBreakMinutes,
                          int longBreakMinutes, int rounds, boolean autoStart, boolean autoBreak,
                          boolean vibration, boolean sound, int sessions) {
        this.recordId = id;
        this.state = state;
        this.name = name;
        this.focusMinutes = focusMinutes;
        this.shortBreakMinutes = shortBreakMinutes;
        this.longBreakMinutes = longBreakMinutes;
        this.roundsPerSet = rounds;
        this.autoStartFocus = autoStart;
        this.autoStartBreak = autoBreak;
        this.vibrationEnabled = vibration;
        this.soundEnabled = sound;
        this.sessionsPerCycle = sessions;
    }

    /**
     * The setters store values as given with no range check, so zero or negative minutes pass
     * through unchanged.
     */
    public final void setFocusMinutes(int focusMinutes) {
        this.focusMinutes = focusMinutes;
    }

    public final void setShortBreakMinutes(int shortBreakMinutes) {
        this.shortBreakMinutes = shortBreakMinutes;
    }

    public final void setLongBreakMinutes(int longBreakMinutes) {
        this.longBreakMinutes = longBreakMinutes;
    }

    public final void setRoundsPerSet(int roundsPerSet) {
        this.roundsPerSet = roundsPerSet;
    }

    public final void setAutoStartFocus(boolean autoStartFocus) {
        this.autoStartFocus = autoStartFocus;
    }

    public final void setAutoStartBreak(boolean autoStartBreak) {
        this.autoStartBreak = autoStartBreak;
    }

    public final void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public final void markActive() {
        this.state = STATE_ACTIVE;
    }

    public final void setSessionsPerCycle(int sessionsPerCycle) {
        this.sessionsPerCycle = sessionsPerCycle;
    }

    public final void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
}
