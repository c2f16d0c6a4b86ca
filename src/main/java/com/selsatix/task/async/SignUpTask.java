/*
 * Registers a new account on a background thread and reports it through a TaskCallback. The
 * communicator is taken in the constructor. doInBackground first points it at the local user's
 * domain, then signs up only when the server supplies an invite code. onPostExecute merges the
 * server's reply with the local user's name, password, type and domain into a ResponseUser.
 */
package com.selsatix.task.async;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.sync.ApiClientManager;

import java.util.Date;

public final class SignUpTask extends AsyncTaskBase {

	private UserSettings localUser;
	private TaskCallback callback;
	private Communicator communicator;

	public SignUpTask(UserSettings user, TaskCallback callback) {
		this.localUser = user;
		this.callback = callback;
		this.communicator = ApiClientManager.getInstance().getSyncCommunicator();
	}

	@Override
	protected final void onPreExecute() {
		callback.onStart();
	}

	@Override
	protected final void onError(Throwable throwable) {
		callback.onError(throwable);
	}

	@Override
	protected final Object doInBackground() {
		ApiClientManager.setCommunicatorDomain(communicator, localUser.domain);
		String inviteCode = communicator.getInviteCode();
		// Without an invite code no sign-up request is sent, and the null result reaches the
		// callback as onSuccess(null).
		if (!TextUtils.isEmpty(inviteCode)) {
			return communicator.signup(localUser.username, localUser.password, inviteCode);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		SignUserInfo userInfo = (SignUserInfo) result;
		if (userInfo == null) {
			callback.onSuccess(null);
		} else {
			ResponseUser user = new ResponseUser();
			user.sid = userInfo.getUserId();
			user.userType = localUser.userType;
			user.username = localUser.username;
			user.password = localUser.password;
			user.authToken = userInfo.getToken();
			user.isPro = userInfo.isPro();
			user.inboxId = userInfo.getInboxId();
			user.domain = localUser.domain;
			user.subscribeType = userInfo.getSubscribeType();
            // Pro start and end times are stored as epoch milliseconds only when the server sent
            // the dates. Otherwise the ResponseUser keeps its defaults.
            Date proStartDate = userInfo.getProStartDate();
            if (proStartDate != null) {
              user.proStartTime = proStartDate.getTime();
            }
            Date proEndDate = userInfo.getProEndDate();
            if (proEndDate != null) {
                user.proExpire = proEndDate.getTime();
            }
            user.userCode = userInfo.getUserCode();
            callback.onSuccess(user);

            SelsaTixApplicationBase.getInstance().getFirebaseAnalyticsInstance();
		}
	}
}
