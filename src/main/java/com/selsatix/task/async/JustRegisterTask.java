/*
 * Decides off the main thread whether the current user counts as just registered. It stores that
 * answer per user in preferences before handing it to the callback.
 */
package com.selsatix.task.async;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.sync.ApiClientManager;

public final class JustRegisterTask extends AsyncTaskBase {
	
	public interface RegisterCallback {
		void onResult(boolean isRegister);
	}
	
	private final RegisterCallback callback;

	public JustRegisterTask(RegisterCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground() {
		Communicator communicator = ApiClientManager.getInstance().getCommunicator();
		String key = "just_register_user_" + SelsaTixApplicationBase.getInstance().getCurrentUserId();
		// The stored flag defaults to true and is checked first, so once false is saved the
		// communicator is never asked again for that user.
		return PreferencesHelper.getInstance().getBoolean4(key, true) && communicator != null && communicator.isJustRegistered();
	}

	@Override
	protected final void onPostExecute(Object o) {
		Boolean result = (Boolean) o;
        PreferencesHelper.getInstance().setBoolean("just_register_user_" + SelsaTixApplicationBase.getInstance().getCurrentUserId(), result);
        callback.onResult(result);
	}

}
