/*
 * An AsyncTaskLoader that keeps its last result and hands it back when loading starts. It reloads
 * when content has changed or no result is held. The check for cancellation and the creation of a
 * per-load CancellationSignal happen under the loader's lock, so cancelLoadInBackground either
 * finds a signal to cancel or the load sees itself as canceled before it begins.
 */
package com.selsatix.task.common;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;
import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;

/**
 * 可取消的Loader：开始加载前检查是否已被取消，加载过程中可通过 CancellationSignal 取消；
 * 被reset后不再分发结果。
 */
public abstract class CancellableLoader<D> extends AsyncTaskLoader<D> {
    private CancellationSignal cancellationSignal;
    private D data;

    public CancellableLoader(Context context) {
        super(context);
    }

    // 后台加载：已被取消时抛出 OperationCanceledException
    @Override
    public final D onLoadInBackground() {
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            cancellationSignal = new CancellationSignal();
        }
        try {
            return super.onLoadInBackground();
        } finally {
            synchronized (this) {
                cancellationSignal = null;
            }
        }
    }

    // 取消后台加载，同时通知正在进行的加载
    @Override
    public final void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    // 分发结果：已reset时忽略
    @Override
    public final void deliverResult(D data) {
        if (isReset()) {
            return;
        }

        // Cached even while stopped, so onStartLoading can hand it over on the next start.
        this.data = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    // 开始加载：先分发已有结果，内容变化或无结果时重新加载
    @Override
    public final void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final void onReset() {
        super.onReset();
        cancelLoad();
        // Dropping the cached result makes the next onStartLoading force a fresh load.
        data = null;
    }

}
