/*
 * Signs a user in on a background thread, choosing account sign-on or an OAuth2 provider from the
 * request's priority. It reports start, error and result through a TaskCallback. onPostExecute
 * turns the returned SignUserInfo into a ResponseUser holding only the auth token.
 */
package com.selsatix.task.async;

import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task3;
import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.sync.ApiClientManager;

public class SignInTask extends AsyncTaskBase {

    private static final String TAG = SignInTask.class.getSimpleName();
    private Task3 request;
    private TaskCallback callback;

    public SignInTask(Task3 request, TaskCallback callback) {
        this.request = request;
        this.callback = callback;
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
        AppLog.logDebug(TAG, "doInBackground");
        // A task already marked cancelled returns null without contacting the server.
        boolean disable = cancelled.get();
        if (disable) {
            return null;
        }

        // 2: account sign-on, 3 and 6: Google, 5: Facebook
        switch (request.priority) {
            case 2:
                // Account sign-on builds a communicator from the request's title and priority
                // text, then passes projectId and parentId to signon.
                return ApiClientManager.getInstance().getCommunicator(request.title, request.getPriorityText())
                        .signon(request.projectId, request.parentId);
            case 3:
            case 6:
                return ApiClientManager.getInstance().getAccountCommunicator().signOAuth2("google.com", request.parentName);
            case 5:
                return ApiClientManager.getInstance().getAccountCommunicator().signOAuth2("facebook.com", request.parentName);
            // Any other priority also yields null.
            default:
                break;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        SignUserInfo userInfo = (SignUserInfo) result;
        if (userInfo == null) {
            callback.onSuccess(null);
            return;
        }

        // A missing result and a result without a token both reach the callback as
        // onSuccess(null).
        ResponseUser user = null;
        if (!TextUtils.isEmpty(userInfo.getToken())) {
            user = new ResponseUser();
            user.authToken = userInfo.getToken();
        }
        callback.onSuccess(user);
    }
}
