/*
 * Thin wrapper that inserts and updates PomodoroConfig rows straight through a greenDAO
 * PomodoroConfigDao; it builds no queries and changes no fields before writing.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.PomodoroConfig;
import com.selsatix.task.greendao.PomodoroConfigDao;

public final class PomodoroConfigCache extends QueryHelper<PomodoroConfig> {
    public PomodoroConfigDao pomodoroConfigDao;

    public PomodoroConfigCache(PomodoroConfigDao pomodoroConfigDao2) {
        this.pomodoroConfigDao = pomodoroConfigDao2;
    }

    public final void insertPomodoroConfig(PomodoroConfig pomodoroConfig) {
        this.pomodoroConfigDao.insert(pomodoroConfig);
    }

    public final void updatePomodoroConfig(PomodoroConfig pomodoroConfig) {
        this.pomodoroConfigDao.update(pomodoroConfig);
    }
}
