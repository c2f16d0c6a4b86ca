/*
 * Gives each user a PomodoroConfig, inserting a new one when none is found, and passes updates
 * through to PomodoroConfigCache.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.PomodoroConfigCache;
import com.selsatix.task.data.PomodoroConfig;
import com.selsatix.task.greendao.PomodoroConfigDao;

import java.util.List;

public final class PomodoroConfigService {
    private PomodoroConfigCache pomodoroConfigRepository;

    public PomodoroConfigService() {
        this.pomodoroConfigRepository = new PomodoroConfigCache(SelsaTixApplicationBase.getInstance().getDaoSession().getPomodoroConfigDao());
    }

    private PomodoroConfig findPomodoroConfig(String userId) {
        // The query is built with a null placeholder on UserId, and the real userId is bound
        // afterwards through bindQueryParams. If several rows match, the first is taken.
        List config = PomodoroConfigCache.bindQueryParams(PomodoroConfigCache.buildQuery(this.pomodoroConfigRepository.pomodoroConfigDao, PomodoroConfigDao.Properties.UserId.eq(null)).build(), userId).list();
        if (config.isEmpty()) {
            return null;
        }
        return (PomodoroConfig) config.get(0);
    }

    public final PomodoroConfig getPomodoroConfig(String userId) {
        PomodoroConfig config = findPomodoroConfig(userId);
        if (config != null) {
            return config;
        }
        // When none is found, a new config with state 0 and name set to userId is inserted before
        // being returned.
        config = new PomodoroConfig();
        config.state = 0;
        config.name = userId;
        insertPomodoroConfig(config);
        return config;
    }

    public final void updatePomodoroConfig(PomodoroConfig pomodoroConfig) {
        this.pomodoroConfigRepository.updatePomodoroConfig(pomodoroConfig);
    }

    private void insertPomodoroConfig(PomodoroConfig pomodoroConfig) {
        this.pomodoroConfigRepository.insertPomodoroConfig(pomodoroConfig);
    }
}
