package cn.selsatix.task.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.selsatix.task.account.auth.ShareConfig;

import com.selsatix.task.activities.CommonActivity;

/**
 * Binds a WeChat account to the signed-in user: asks WeChat with the state "loginResultToBind";
 * the outcome comes back as the local broadcast "cn.selsatix.task.is_bind_success" and is handed
 * back to the caller as this screen's result (extra "is_bind_success").
 */
public class BindWXActivity extends CommonActivity {
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      BindWXActivity.this.setResult(RESULT_OK, new Intent().putExtra("is_bind_success",
          intent.getBooleanExtra("is_bind_success", false)));
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
        new IntentFilter("cn.selsatix.task.is_bind_success"));
    new ShareConfig(this).startLoginWithState("loginResultToBind");
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    super.onDestroy();
  }
}
