/*
 * Hosts one AccountFragment under a fixed tag and forwards every activity result to it. The
 * fragment lists the user's third-site binds as preference rows, starts the QQ sign-in or the
 * WeChat bind screen for an unbound row, and asks to unbind a bound one. A bind outcome shown
 * through showResult, or an unbind that ends in onError, calls requestRefresh so that
 * showThirdSiteBinds can rebuild the rows.
 */
package com.selsatix.task.activity.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import cn.selsatix.task.account.BindResultDialogFragment;
import cn.selsatix.task.account.BindType;
import cn.selsatix.task.account.UnBindDialogFragment;
import cn.selsatix.task.account.auth.BindUiListener;
import cn.selsatix.task.account.auth.QqAuthProvider;
import cn.selsatix.task.wxapi.BindWXActivity;

import com.selsatix.task.account.ThirdSiteBindingController;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.network.sync.common.model.ThirdSiteBind;
import com.selsatix.task.res.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account screen, opened from the user card (UserProfileCard) with the user's id in
 * "extra_name_user_id": the account's preferences in an AccountInfoFragment. The avatar's pick,
 * shot and crop are started by the activity, so their results are handed to the fragment.
 */
public class AccountInfoActivity extends CommonActivity {

  /**
   * The same tag names the fragment when onCreate adds it and finds it again in onActivityResult;
   * if the two differ, results never reach the fragment.
   */
  private static final String TAG_FRAGMENT = "AccountInfoFragment";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_info);
    // Only on a first start: after recreation the fragment manager restores the fragment with its
    // arguments, and adding another would put a second one on screen.
    if (savedInstanceState == null) {
      AccountFragment fragment = new AccountFragment();
      Bundle args = new Bundle();
      args.putString("extra_name_user_id", getIntent().getStringExtra("extra_name_user_id"));
      fragment.setArguments(args);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment_container, fragment, TAG_FRAGMENT).commit();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When no fragment carries the tag, the result is dropped.
    AccountInfoFragment fragment =
        (AccountInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Shows the QQ and WeChat rows of the binds group (and any other bound site) with the bound
   * account's nick name. Tapping a bound row asks to unbind it (UnBindDialogFragment calls
   * back onUnBind); tapping an unbound one binds it: QQ through the QQ sign-in with a
   * BindUiListener, WeChat through BindWXActivity. The outcome shows in a BindResultDialogFragment.
   */
  public static class AccountFragment extends AccountInfoFragment
      implements UnBindDialogFragment.OnUnBindListener {

    /**
     * Request code of the WeChat bind screen; the fragment's onActivityResult handles this code
     * itself and passes every other code to AccountInfoFragment.
     */
    private static final int REQUEST_BIND_WECHAT = 31;

    @Override
    protected void showThirdSiteBinds(List<ThirdSiteBind> list) {
      if (list == null || getContext() == null) {
        return;
      }
      // Clearing first lets the method run again after each refresh without doubling the rows.
      thirdSiteBindGroup.removeAll();
      getPreferenceScreen().addPreference(thirdSiteBindGroup);
      // QQ (4) and WeChat (5) go in first with no bind, so both rows always show, in that order. A
      // LinkedHashMap keeps a re-put key in its first place, so a bound QQ from the list still
      // comes first. Other ids follow in list order and are titled as Weibo. Example: a list
      // holding only site 5 with nick name Ann gives two rows, QQ not bound and WeChat showing
      // Ann. A site listed twice keeps its last bind.
      Map<Integer, ThirdSiteBind> bound = new LinkedHashMap<>();
      bound.put(4, null);
      bound.put(5, null);
      for (ThirdSiteBind bind : list) {
        bound.put(bind.getSiteId(), bind);
      }
      for (Map.Entry<Integer, ThirdSiteBind> site : bound.entrySet()) {
        final int siteId = site.getKey();
        final ThirdSiteBind bind = site.getValue();
        Preference row = new Preference(getContext());
        row.setKey("pref_key_bind_" + siteId);
        row.setTitle(siteId == 4 ? R.string.third_site_qq
            : siteId == 5 ? R.string.third_site_wechat : R.string.third_site_weibo);
        if (bind != null) {
          row.setSummary(bind.getNickName());
        } else {
          row.setSummary(R.string.third_site_not_bound);
        }
        row.setOnPreferenceClickListener(preference -> {
          if (bind != null) {
            UnBindDialogFragment.Companion.newInstance(bind.getNickName(), bindType(siteId), siteId)
                .show(getChildFragmentManager(), "UnBindDialogFragment");
          } else if (siteId == 4) {
            bindQQ();
          } else {
            // Entries from the list always carry their bind, so an unbound row is site 4 or 5;
            // this branch is the WeChat row.
            startActivityForResult(new Intent(getActivity(), BindWXActivity.class),
                REQUEST_BIND_WECHAT);
          }
          return true;
        });
        thirdSiteBindGroup.addPreference(row);
      }
    }

    private static BindType bindType(int siteId) {
      return siteId == 4 ? BindType.QQ : siteId == 5 ? BindType.WE_CHAT : BindType.WEIBO;
    }

    private void bindQQ() {
      QqAuthProvider provider = new QqAuthProvider((AppCompatActivity) getActivity());
      // The listener is set before startLogin so the sign-in result reaches this callback.
      provider.uiListener = new BindUiListener(provider, new QqAuthProvider.BindResultCallback() {
        @Override
        public void onLoginSuccess() {
          showResult(BindResultDialogFragment.Companion.newQQBindSuccessInstance());
        }

        @Override
        public void onLoginFailure() {
          showResult(BindResultDialogFragment.Companion.newQQBindFailInstance());
        }
      });
      provider.startLogin(null);
    }

    private void showResult(BindResultDialogFragment dialog) {
      // Callbacks can arrive after the fragment has left its activity; then neither the dialog nor
      // the refresh runs.
      if (isAdded()) {
        dialog.show(getChildFragmentManager(), "BindResultDialogFragment");
        requestRefresh();
      }
    }

    @Override
    public void onUnBind(int siteId, BindType bindType) {
      thirdSiteBindingController.unbindCallback = new ThirdSiteBindingController.UnbindCallback() {
        @Override
        public void onUnbound() {
        }

        @Override
        public void onError() {
          // The task's end, whatever its outcome: the list shows what the server keeps.
          if (isAdded()) {
            requestRefresh();
          }
        }
      };
      // The callback is set on the shared controller before the task starts, replacing any earlier
      // one.
      thirdSiteBindingController.new UnbindThirdUserTask(siteId).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == REQUEST_BIND_WECHAT) {
        // A cancelled screen or missing data shows nothing; a missing flag counts as a failed
        // bind.
        if (resultCode == RESULT_OK && data != null) {
          showResult(data.getBooleanExtra("is_bind_success", false)
              ? BindResultDialogFragment.Companion.newWeChatBindSuccessInstance()
              : BindResultDialogFragment.Companion.newWeChatBindFailInstance());
        }
        return;
      }
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
