/*
 * Runs tasks on AsyncTask's shared thread pool executor so several may run in parallel.
 */
package com.selsatix.task.async;

import android.os.AsyncTask;

public abstract class ThreadPoolTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	public final AsyncTask<Params, Progress, Result> executeOnThreadPool(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
