/*
 * Drives sign-in and account binding through the WeChat SDK. startLogin or startLoginWithState
 * sends a SendAuth request through the registered IWXAPI, or offers an install dialog when the app
 * is unavailable. The reply arrives in onResp, which on success runs LoginAsyncTask to trade the
 * authorization code for an AuthToken. The task then branches on the request's state string: bind
 * the account, bind for sharing, or pack the token into UserSettings for helper.onFinish.
 * checkTokenStatus reuses the same settings layout for a stored token and refreshes it once it has
 * expired.
 */
package cn.selsatix.task.account.auth;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.selsatix.task.TokenStore;
import cn.selsatix.task.account.auth.model.AuthToken;
import cn.selsatix.task.account.oauth.WechatOAuth;
import cn.selsatix.task.wxapi.BindWXActivity;

import com.LyndonWu.CollectionList.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.account.OAuthCallback;
import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.ThirdSiteBindingController;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.duedate.HelpUrlConfig;
import com.selsatix.task.duedate.SignInHelper;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.FlagHolder;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.view.GTasksDialog;

import org.http.util.HttpHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ShareConfig extends AbstractAuthProvider implements IWXAPIEventHandler {
    /**
     * Host screen used for every toast and dialog; each outcome branch below ends by finishing it.
     */
    AppCompatActivity activity;
    public IWXAPI api;
    /**
     * Handed to WechatOAuth in the constructor. Failure shows a short toast and closes the host.
     * Success records login type 200 and saves an AuthToken built from the server user, carrying
     * the current account's title.
     */
    private OAuthCallback callback = new OAuthCallback() {
        @Override
        public final void onFailure() {
            Toast.makeText(activity, R.string.abc, Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        public final void onSuccess(ResponseUser user) {
            SignInHelper.getInstance().setLastLoginType(200);
            UserStateManager accountManager = SelsaTixApplicationBase.getInstance().getAccountManager();
            AuthToken token = new AuthToken(user.uId, user.requestToken, user.updateToken,
                    "", user.expiresIn, accountManager.getCurrentUser().title);
            TokenStore.getInstance().saveToken(token);
        }
    };
    public SelsaTixApplicationBase application;
    public TokenStore tokenStore;

    public ShareConfig(AppCompatActivity activity) {
        this.activity = activity;
        application = SelsaTixApplicationBase.getInstance();
        tokenStore = TokenStore.getInstance();
        // The third argument disables signature checking. registerApp must run before any sendReq,
        // so both happen here before the login methods can be called.
        api = WXAPIFactory.createWXAPI(this.activity, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // helper is inherited from AbstractAuthProvider; every later onFinish/onFailure call goes
        // to this WechatOAuth instance.
        helper = new WechatOAuth(activity, callback);
    }

    /**
     * Blocking network call that exchanges the authorization code for tokens, so it is only
     * reached from LoginAsyncTask.doInBackground. Returns null on a JSON or number failure: if
     * expires_in is absent, optString yields "", Long.parseLong("") throws NumberFormatException,
     * and null comes back.
     */
    private static AuthToken requestAccessToken(String code) {
        try {
            String uri = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                    "appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID",
                    "YOUR_WECHAT_APP_SECRET", code);
            String retStr = HttpHelper.get(uri); //发送请求
            JSONObject jResponse = new JSONObject(new JSONTokener(retStr));
            String openId = jResponse.optString("openid");
            String accessToken = jResponse.optString("access_token");
            String expiresInstr = jResponse.optString("expires_in");
            String refreshToken = jResponse.optString("refresh_token");
            // Converts the relative lifetime in seconds to an absolute time in milliseconds, e.g.
            // expires_in 7200 gives now + 7,200,000 ms, which checkTokenStatus later compares with
            // the clock.
            return new AuthToken(openId, accessToken, refreshToken,
                    System.currentTimeMillis() + Long.parseLong(expiresInstr) * 1000);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     * Trades a refresh token for a new token set. An error reply is recognised by an errcode key:
     * optString returns "" when the key is missing, so an empty value means success. Returns null
     * for an error reply or unparsable JSON.
     */
    public static AuthToken refreshAccessToken(String refreshToken) {
        try {
            String uri = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?" +
                    "appid=%s&grant_type=refresh_token&refresh_token=%s", "YOUR_WECHAT_APP_ID",
                    refreshToken);
            String retStr = HttpHelper.get(uri); //发送请求
            JSONObject jResponse = new JSONObject(new JSONTokener(retStr));
            String err = jResponse.optString("errcode");
            if (TextUtils.isEmpty(err)) {
                String openId = jResponse.optString("openid");
                String accessToken = jResponse.optString("access_token");
                String expiresInstr = jResponse.optString("expires_in");
                // Reuses the parameter to hold the refresh token returned by the server, so the
                // saved token carries the newest one.
                refreshToken = jResponse.optString("refresh_token");
                return new AuthToken(openId, accessToken, refreshToken,
                        System.currentTimeMillis() + Long.parseLong(expiresInstr) * 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final int checkTokenStatus(AuthToken token, int from) {
        if (token.expiresAt - System.currentTimeMillis() < 0) {
            AuthToken newToken = refreshAccessToken(token.refreshToken);
            if (newToken != null) {
                tokenStore.saveToken(newToken);
                checkTokenStatus(newToken, from);
            }
            return LoginTask.Result.EXPIRED;
        }
        // Same field layout as the sign-in path in LoginAsyncTask, except that no refresh token
        // (stringFieldC) is set and intFieldA comes from the caller's from argument.
        UserSettings settings = new UserSettings();
        settings.intFieldB = 9;
        settings.stringFieldD = token.accessToken;
        settings.stringFieldB = token.openId;
        settings.stringFieldA = HelpUrlConfig.Scene.LOGIN;
        settings.longField = token.expiresAt;
        settings.intFieldA = from;
        helper.onFinish(settings);
        return LoginTask.Result.VALID;
    }

    @Override
    public final void onReq(BaseReq req) {

    }

    /**
     * Only ERR_OK goes on to the token exchange. The cast assumes an auth response; any exception
     * from the cast or from starting the task is swallowed, so nothing further happens for that
     * reply.
     */
    @Override
    public final void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                try {
                    SendAuth.Resp resp2 = (SendAuth.Resp) resp;
                    new LoginAsyncTask(resp2).execute();
                } catch (Exception ignored) {
                }
                break;
            // Each failure code finishes the host and then shows a long toast with its own
            // message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                activity.finish();
                Toast.makeText(activity, R.string.ax_, Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                activity.finish();
                Toast.makeText(activity, R.string.ax9, Toast.LENGTH_LONG).show();
                break;
            default:
                activity.finish();
                Toast.makeText(activity, R.string.axa, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void startLogin(LoginTask.LoginCallback callback) {
        if (api.getWXAppSupportAPI() > 0) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo"; // 构造 SendAuth 类型的请求 scope
            req.state = "none";
            api.sendReq(req);
        } else {
            showInstallWeChatDialog();
        }
    }

    /**
     * Checks only that WeChat is installed. The state is echoed back in resp.state and picks the
     * branch in LoginAsyncTask.onPostExecute.
     */
    public final void startLoginWithState(String state) {
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo"; // 构造 SendAuth 类型的请求
            req.state = state;
            api.sendReq(req);
        } else {
            showInstallWeChatDialog();
        }
    }

    /**
     * The neutral button has no listener and only closes the dialog. The positive button opens the
     * WeChat site through startActivitySafely, which takes a fallback message id, then dismisses
     * the dialog.
     */
    private void showInstallWeChatDialog() {
        final GTasksDialog dlg = new GTasksDialog(activity);
        dlg.setTitle(R.string.ax3);
        dlg.setMessageResId(R.string.an0);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setNeutralButton(R.string.ep, null);
        dlg.setPositiveButton(R.string.f5, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Uri uri = Uri.parse("https://weixin.qq.com/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                DensityUtils.startActivitySafely(activity, intent, R.string.fv);
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Keeps the SendAuth response so that doInBackground can read its code and onPostExecute can
     * read its state.
     */
    final class LoginAsyncTask extends AsyncTaskBase {
        private SendAuth.Resp resp;

        public LoginAsyncTask(SendAuth.Resp resp) {
            this.resp = resp;
        }

        @Override
        public final void onPostExecute(Object result) {
            // Null here covers an empty code, a parse failure and a number failure from
            // requestAccessToken.
            AuthToken token = (AuthToken) result;
            if (token != null) {
                // If the host is already finishing, nothing is reported and no state branch runs.
                if (!activity.isFinishing()) {
                    final String state = resp.state;
                    // Binds the WeChat identity as third-party account type 5. The result goes out
                    // as a local broadcast carrying is_bind_success, and the host is finished
                    // either way.
                    if (!TextUtils.isEmpty(state) && "loginResultToBind".equals(state)) {
                        // 绑定第三方账号
                        ThirdSiteBindingController controller = new ThirdSiteBindingController();
                        controller.bindThirdAccount(5, token.openId, token.accessToken,
                                new ThirdSiteBindingController.BindCallback() {
                                    @Override
                                    public final void onSuccess() {
                                        helper.onFailure();
                                    }

                                    @Override
                                    public final void onBindResult(boolean success) {
                                        helper.onFinish();
                                        if (success) {
                                            // Both branches send the same action and differ only
                                            // in the boolean extra.
                                            Intent intent = new Intent(activity, BindWXActivity.class);
                                            intent.setAction("cn.selsatix.task.is_bind_success");
                                            intent.putExtra("is_bind_success", true);
                                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                        } else {
                                            Intent intent = new Intent(activity, BindWXActivity.class);
                                            intent.setAction("cn.selsatix.task.is_bind_success");
                                            intent.putExtra("is_bind_success", false);
                                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                        }
                                        activity.finish();
                                    }
                                });
                        // Returning here keeps the bind flow from also running the sign-in
                        // settings below.
                        return;
                    } else if (!TextUtils.isEmpty(state) &&
                            "bind_to_share_agenda".equals(state)) {
                        // 绑定队友分享
                        ThirdSiteBindingController controller = new ThirdSiteBindingController();
                        // Same binding call as above, but the result is posted on the event bus as
                        // a FlagHolder instead of being broadcast.
                        controller.bindThirdAccount(5, token.openId, token.accessToken,
                                new ThirdSiteBindingController.BindCallback() {
                                    @Override
                                    public final void onSuccess() {
                                        helper.onFailure();
                                    }

                                    @Override
                                    public final void onBindResult(boolean success) {
                                        helper.onFinish();
                                        EventBusHelper.post(new FlagHolder(success));
                                        activity.finish();
                                    }
                                });
                        return;
                    }
                    // Default sign-in path. Unlike checkTokenStatus, it also passes the refresh
                    // token in stringFieldC.
                    final UserSettings settings = new UserSettings();
                    settings.intFieldB = 9;
                    settings.stringFieldD = token.accessToken;
                    settings.stringFieldB = token.openId;
                    settings.stringFieldA = HelpUrlConfig.Scene.LOGIN;
                    settings.longField = token.expiresAt;
                    settings.stringFieldC = token.refreshToken;
                    // Maps the state to a priority. An empty state or loginResultToMain gives
                    // VALUE_ONE, the import state gives VALUE_THREE, and any other value, such as
                    // "none" from startLogin, gives VALUE_TWO.
                    if (!TextUtils.isEmpty(resp.state) &&
                            !resp.state.equals("loginResultToMain")) {
                        if (resp.state.equals("loginResultToImportWunderlist")) {
                            settings.intFieldA = UserSettings.PriorityLevel.VALUE_THREE;
                        } else {
                            settings.intFieldA = UserSettings.PriorityLevel.VALUE_TWO;
                        }
                    } else {
                        settings.intFieldA = UserSettings.PriorityLevel.VALUE_ONE;
                    }
                    helper.onFinish(settings);
                    activity.finish();
                }
            } else {
                // Token exchange failed: show a long toast, call onFinish without settings and
                // close the host.
                Toast.makeText(activity, R.string.ax_, Toast.LENGTH_LONG).show();
                helper.onFinish();
                activity.finish();

            }
        }

        @Override
        public final void onCancelled() {
            // Cancellation is reported to helper as a failure, with no toast.
            helper.onFailure();
        }

        @Override
        public final Object doInBackground() {
            String code = resp.code;
            if (TextUtils.isEmpty(code)) {
                return null;
            } else {
                return requestAccessToken(code);
            }
        }
    }
}
