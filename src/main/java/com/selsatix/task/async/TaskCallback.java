/*
 * Receives start, result and error notifications from sign-in and sign-up tasks.
 */
package com.selsatix.task.async;

import com.selsatix.task.account.ResponseUser;

public interface TaskCallback {
	public void onStart();

	public void onSuccess(ResponseUser user);

	public void onError(Throwable throwable);
}
