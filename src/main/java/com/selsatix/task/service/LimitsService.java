/*
 * Stores one Limits row per account type and reads it back, falling back to built-in defaults.
 * saveLimits upserts by accountType and reuses the stored row's id. getLimitsByAccountType maps
 * isPro to account type 1 or 0 and returns the stored row. When no row exists, it returns a
 * default that is built lazily and held in a static field.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Limits;
import com.selsatix.task.greendao.LimitsDao;
import org.greenrobot.greendao.query.WhereCondition;

public final class LimitsService {
    /**
     * The DAO is taken from the application's shared DaoSession when the service is constructed.
     */
    private LimitsDao limitsDao = SelsaTixApplicationBase.getInstance().getDaoSession().getLimitsDao();
    private static Limits freeLimits;
    private static Limits proLimits;

    public final void saveLimits(Limits limits) {
        // greenDAO's unique() returns null when no row matches and throws if more than one does,
        // so each account type is expected to have at most one row.
        Limits limitsFromDb = this.limitsDao.queryBuilder().where(LimitsDao.Properties.AccountType.eq(Integer.valueOf(limits.accountType)), new WhereCondition[0]).build().unique();
        if (limitsFromDb == null) {
            // Clearing the id means the insert does not carry over an id the caller's object may
            // already hold.
            limits.id = null;
            this.limitsDao.insert(limits);
            return;
        }
        // Copying the stored id makes update overwrite the existing row for this account type. For
        // example, saving pro limits when row 4 holds type 1 rewrites row 4.
        limits.id = limitsFromDb.id;
        this.limitsDao.update(limits);
    }

    public final Limits getLimitsByAccountType(boolean isPro) {
        Limits limits = this.limitsDao.queryBuilder().where(LimitsDao.Properties.AccountType.eq(Integer.valueOf(isPro ? 1 : 0)), new WhereCondition[0]).build().unique();
        return limits == null ? getDefaultLimits(isPro) : limits;
    }

    private static Limits getDefaultLimits(boolean isPro) {
        if (isPro) {
            return getProLimits();
        }
        return getFreeLimits();
    }

    private static Limits getFreeLimits() {
        // The default is built on the first request and kept in the static field, so every later
        // call returns the same instance and any change a caller makes to it is seen afterwards.
        if (freeLimits == null) {
            Limits limits = new Limits();
            limits.projectNumber = 9;
            limits.projectTaskNumber = 99;
            limits.subTaskNumber = 19;
            limits.maxFolders = 1;
            limits.maxFilters = 3;
            // 10 MB
            limits.fileSizeLimit = 10485760L;
            limits.maxLocationReminders = 1;
            limits.maxCalendars = 2;
            freeLimits = limits;
        }
        return freeLimits;
    }

    private static Limits getProLimits() {
        if (proLimits == null) {
            Limits limits = new Limits();
            limits.projectNumber = 299;
            limits.projectTaskNumber = 999;
            limits.subTaskNumber = 199;
            limits.maxFolders = 29;
            limits.maxFilters = 299;
            // 10 MB
            limits.fileSizeLimit = 10485760L;
            limits.maxLocationReminders = 99;
            limits.maxCalendars = 5;
            proLimits = limits;
        }
        return proLimits;
    }
}
