package com.selsatix.task.common;

import android.content.Context;

import androidx.WwWwWwWwwWWWWw.wwwwWWWWWwwwww.i;
import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;

/**
 * 可取消的Loader：开始加载前检查是否已被取消，加载过程中可通过 CancellationSignal 取消；
 * 被reset后不再分发结果。
 */
public abstract class CancellableLoader<D> extends i<D> {
    private CancellationSignal cancellationSignal;
    private D data;

    public CancellableLoader(Context context) {
        super(context);
    }

    // 后台加载：已被取消时抛出 OperationCanceledException
    @Override
    public final D wwwwwWwWwWWWWW() {
        // The check and the creation of the signal happen under one lock. A concurrent cancel
        // therefore either makes this call throw before loading or finds the signal and cancels
        // it.
        synchronized (this) {
            if (wWwWWWWWwWWwww()) {
                throw new OperationCanceledException();
            }
            cancellationSignal = new CancellationSignal();
        }
        try {
            return super.wwwwwWwWwWWWWW();
        } finally {
            synchronized (this) {
                // The signal is cleared once loading ends, so later cancel calls have nothing to
                // signal.
                cancellationSignal = null;
            }
        }
    }

    // 取消后台加载，同时通知正在进行的加载
    @Override
    public final void WwWwWwWwwWWWWw() {
        super.WwWwWwWwwWWWWw();
        // The same lock as the loading method guards cancellationSignal.
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    // 分发结果：已reset时忽略
    @Override
    public final void wwwwWWWWWwwwww(D data) {
        if (WWWWwWwwWwwWWw) {
            return;
        }

        // The data is kept even when it is not delivered now, so the start method can deliver it
        // later.
        this.data = data;

        if (wWwwwwWwwWwwWW) {
            super.wwwwWWWWWwwwww(data);
        }
    }

    // 开始加载：先分发已有结果，内容变化或无结果时重新加载
    @Override
    public final void wwwwWwwWWWWwWW() {
        if (data != null) {
            wwwwWWWWWwwwww(data);
        }
        // Reload when the flag is set or nothing is cached yet.
        if (wwwwWWwWWwwwwW() || data == null) {
            WWwWWwwWwWWWWw();
        }
    }

    @Override
    public final void wwwwWWWwwWwwww() {
        wwWWwWwWWwwwWw();
    }

    @Override
    public final void wwwWWWwwWWWWWw() {
        super.wwwWWWwwWWWWWw();
        wwWWwWwWWwwwWw();
        // Clearing the cached data forces a fresh load on the next start.
        data = null;
    }

}
