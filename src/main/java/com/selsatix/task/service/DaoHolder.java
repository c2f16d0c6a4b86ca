/*
 * Builds one PromotionRepository from the given DaoSession at construction and exposes it through
 * a public, reassignable field.
 */
package com.selsatix.task.service;

import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.cache.PromotionRepository;

public final class DaoHolder {
    public PromotionRepository dao;

    public DaoHolder(DaoSession daoSession) {
        this.dao = new PromotionRepository(daoSession);
    }
}
