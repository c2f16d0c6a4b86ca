package com.selsatix.task.activity.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.selsatix.task.network.sync.common.model.ThirdSiteBind;
import com.selsatix.task.res.R;

import java.util.List;

/**
 * The account screen, opened from the user card (UserProfileCard) with the user's id in
 * "extra_name_user_id": the account's preferences in an AccountInfoFragment. The avatar's pick,
 * shot and crop are started by the activity, so their results are handed to the fragment.
 */
public class AccountInfoActivity extends AppCompatActivity {

  private static final String TAG_FRAGMENT = "AccountInfoFragment";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_info);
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
    AccountInfoFragment fragment =
        (AccountInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Shows each bound third-party account as a row of the binds group, named by its site; the
   * group stays off the screen while there is none.
   */
  public static class AccountFragment extends AccountInfoFragment {

    @Override
    protected void showThirdSiteBinds(List<ThirdSiteBind> list) {
      if (list == null || list.isEmpty() || getContext() == null) {
        return;
      }
      thirdSiteBindGroup.removeAll();
      getPreferenceScreen().addPreference(thirdSiteBindGroup);
      for (ThirdSiteBind bind : list) {
        Preference row = new Preference(getContext());
        row.setTitle(bind.getSiteId() == 4 ? R.string.third_site_qq
            : bind.getSiteId() == 5 ? R.string.third_site_wechat : R.string.third_site_weibo);
        row.setSummary(bind.getNickName());
        thirdSiteBindGroup.addPreference(row);
      }
    }
  }
}
