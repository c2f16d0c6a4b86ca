/*
 * Supplies the login options shown by the base login fragment. The WeChat item starts a
 * ShareConfig login that carries resultTo as its state. The QQ and Weibo items each put a new auth
 * provider into loginHelper and start it with a LoginResultCallback. When a login finishes,
 * resultTo, which is set through newInstance and read back in onCreate, decides the priority level
 * passed to finishLogin. onDestroy cancels any provider still held.
 */
package cn.selsatix.task.account;

import android.os.Bundle;
import android.text.TextUtils;

import cn.selsatix.task.account.auth.LoginResult;
import cn.selsatix.task.account.auth.LoginTask;
import cn.selsatix.task.account.auth.LoginTaskHolder;
import cn.selsatix.task.account.auth.QqAuthProvider;
import cn.selsatix.task.account.auth.ShareConfig;
import cn.selsatix.task.account.auth.SinaAuthProvider;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.activity.login.BaseLoginMainFragment;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.LoginItem;
import com.selsatix.task.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class ThirdPartyLoginFragment extends BaseLoginMainFragment {
  /**
   * Package-visible so the host activity can reach the current provider when forwarding SDK
   * results; each QQ or Weibo tap replaces the provider it holds.
   */
  LoginTaskHolder loginHelper = new LoginTaskHolder();

  public static ThirdPartyLoginFragment newInstance(String resultTo) {
    ThirdPartyLoginFragment fragment = new ThirdPartyLoginFragment();
    Bundle bundle = new Bundle();
    bundle.putString("arg_key_result_to", resultTo);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Arguments exist only when the fragment was built by newInstance, and resultTo must be set
    // before the presenter is initialised.
    resultTo = getArguments().getString("arg_key_result_to");
    presenter.init();
  }

  @Override
  public final void onResume() {
    super.onResume();
    presenter.getHostActivity().hideProgressDialog();
  }

  @Override
  public final void onPause() {
    super.onPause();
    presenter.getHostActivity().hideProgressDialog();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Cancels a login still in progress so it does not finish after the fragment is gone.
    if (loginHelper.task != null) {
      loginHelper.task.cancel();
    }
  }

  @Override
  public final LoginItem getWeChatItem() {
    return new LoginItem(R.string.a7d, getResources().getColor(R.color.aq5),
      getString(R.string.are), 200, new LoginItem.ActionCallback() {
      @Override
      public final void onAction() {
        // The progress dialog is shown only when the WeChat package is installed; otherwise the
        // login still starts, but without the dialog.
        if (AppUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
          presenter.getHostActivity().showProgressDialog(true);
        }
        ShareConfig wechatHelper =
          new ShareConfig(presenter.getHostActivity());
        // resultTo travels as the login state, the same value that decides the priority level for
        // the QQ and Weibo logins.
        wechatHelper.startLoginWithState(resultTo);

        // Records both an analytics event and the chosen sign-in method, as the QQ and Weibo
        // actions also do.
        AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("btn", "wechat");
        AnalyticsHelper.saveSignMethods("wechat");
      }
    });
  }

  @Override
  public final List<LoginItem> getLoginItems() {
    final List<LoginItem> loginItems = new ArrayList<LoginItem>();

    LoginItem qqLoginItem =
      new LoginItem(R.string.a3r, SelsaTixApplicationBase.getInstance()
        .getResources()
        .getColor(R.color.acq), getString(R.string.arb), 1,
        new LoginItem.ActionCallback() {
          @Override
          public void onAction() {
            if (AppUtils.isAppInstalled(getContext(), "com.tencent.mobileqq")) {
              presenter.getHostActivity().showProgressDialog(true);
            }

            LoginTaskHolder helper = loginHelper;
            // The provider is stored before login so the activity's onActivityResult can hand the
            // QQ result to this provider's listener.
            helper.task = new QqAuthProvider(presenter.getHostActivity());
            helper.login(new LoginResultCallback());

            AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("btn", "sign_in_with_qq");
            AnalyticsHelper.saveSignMethods("sign_in_with_qq");
          }
        });
    loginItems.add(qqLoginItem);

    LoginItem weiboLoginItem = new LoginItem(
      R.string.a3s, SelsaTixApplicationBase.getInstance()
      .getResources()
      .getColor(R.color.acv), getString(R.string.arc), 2,
      new LoginItem.ActionCallback() {
        @Override
        public void onAction() {
          if (AppUtils.isAppInstalled(getContext(), "com.sina.weibo")) {
            presenter.getHostActivity().showProgressDialog(true);
          }
          LoginTaskHolder helper = loginHelper;
          // Stored before login so the activity can pass the SSO result to this provider's
          // handler.
          helper.task = new SinaAuthProvider(presenter.getHostActivity());
          helper.login(new LoginResultCallback());
          AnalyticsHelper.saveSignMethods("sign_in_with_weibo");
          AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("btn", "sign_in_with_weibo");
        }
      });
    loginItems.add(weiboLoginItem);

    return loginItems;
  }

  final class LoginResultCallback implements LoginTask.LoginCallback {
    @Override
    public final void onLoginFinish(LoginTask loginTask, LoginResult result) {
      // Null, empty or "loginResultToMain" gives VALUE_ONE, the import value gives VALUE_THREE,
      // and any other string, such as "settings", falls to VALUE_TWO.
      if (TextUtils.isEmpty(resultTo) || resultTo.equals("loginResultToMain")) {
        loginTask.finishLogin(result, UserSettings.PriorityLevel.VALUE_ONE);
      } else if (resultTo.equals("loginResultToImportWunderlist")) {
        loginTask.finishLogin(result, UserSettings.PriorityLevel.VALUE_THREE);
      } else {
        loginTask.finishLogin(result, UserSettings.PriorityLevel.VALUE_TWO);
      }
    }
  }
}
