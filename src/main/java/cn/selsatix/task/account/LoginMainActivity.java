/*
 * Hosts the third-party login fragment and forwards platform results to whichever auth provider
 * the fragment's LoginTaskHolder currently holds. Activity results go to the Weibo provider's SSO
 * handler or, for two request codes, to the Tencent SDK with the QQ provider's listener. New
 * intents go to a ShareConfig provider's API. Lifecycle hooks hide the progress dialog, report
 * resume and pause to Umeng analytics, and on pause ask the application to broadcast a widget
 * update.
 */
package cn.selsatix.task.account;

import android.content.Intent;

import cn.selsatix.task.account.auth.LoginTaskHolder;
import cn.selsatix.task.account.auth.QqAuthProvider;
import cn.selsatix.task.account.auth.ShareConfig;
import cn.selsatix.task.account.auth.SinaAuthProvider;

import com.tencent.tauth.Tencent;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.account.BaseLoginMainActivity;
import com.selsatix.task.activity.login.BaseLoginMainFragment;
import com.umeng.analytics.MobclickAgent;

public class LoginMainActivity extends BaseLoginMainActivity {
  @Override
  public void onResume() {
    super.onResume();
    // Login actions show a progress dialog before leaving for the external app, so hiding it here
    // clears it once the user comes back.
    hideProgressDialog();
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast();
  }

  @Override
  public final BaseLoginMainFragment createFragment() {
    return ThirdPartyLoginFragment.newInstance(resultTo);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    hideProgressDialog();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // With no fragment, or a different fragment type, there is no holder to route the result to,
    // so nothing is forwarded.
    if (fragment == null || !(fragment instanceof ThirdPartyLoginFragment)) {
      return;
    }

    ThirdPartyLoginFragment f = (ThirdPartyLoginFragment) fragment;
    LoginTaskHolder helper = f.loginHelper;
    // The holder's task is empty until a QQ or Weibo item has been tapped, and then no result is
    // forwarded.
    if (helper.task != null) {
      if (helper.task instanceof SinaAuthProvider) {
        ((SinaAuthProvider) helper.task).ssoHandler.onActivityResult(requestCode, resultCode, data);
      } else if (helper.task instanceof QqAuthProvider) {
        // QQ login request codes
        if (requestCode == 11101
          || requestCode == 10102) {
          // Results with any other request code are not passed to the Tencent SDK.
          Tencent.onActivityResultData(requestCode, resultCode, data,
            ((QqAuthProvider) helper.task).uiListener);
        }
      }
    }

  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes later getIntent calls return this one rather than the
    // launch intent.
    setIntent(intent);
    if (fragment != null && fragment instanceof ThirdPartyLoginFragment) {
      ThirdPartyLoginFragment f = (ThirdPartyLoginFragment) fragment;
      LoginTaskHolder helper = f.loginHelper;
      if (helper.task != null && helper.task instanceof ShareConfig) {
        ((ShareConfig) helper.task).api.handleIntent(intent, ((ShareConfig) helper.task));
      }
    }
  }
}
