package cn.selsatix.task.payfor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.promotion.ProfileSyncHelper;
import com.selsatix.task.upgrade.PayResultEvent;
import com.selsatix.task.upgrade.PaymentInfo;
import com.selsatix.task.view.GTasksDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The upgrade path: the user picks a Pro plan (a month or a year), then pays for it with Alipay
 * (AliPayTask) or WeChat Pay (WechatPayTask). While the payment runs the activity's progress
 * dialog shows (callbacks, when given); a failed or cancelled payment shows its message, and a
 * paid one loads the account again, whose Pro state is the server's.
 */
public final class UpgradeProDialog {
  private static final String[] PRODUCTS = {"pro_month", "pro_year"};

  private final Activity activity;
  private final ActivityCallbacks callbacks;

  private UpgradeProDialog(Activity activity, ActivityCallbacks callbacks) {
    this.activity = activity;
    this.callbacks = callbacks;
  }

  public static void show(Activity activity, ActivityCallbacks callbacks) {
    UpgradeProDialog upgrade = new UpgradeProDialog(activity, callbacks);
    upgrade.choose(R.array.pro_plans, (plans, plan) -> upgrade.choose(R.array.pay_methods,
        (methods, method) -> upgrade.pay(PRODUCTS[plan], method)));
  }

  private void choose(int items, GTasksDialog.ItemClickListener listener) {
    GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(R.string.dialog_title_upgrade_pro);
    dialog.setItems(activity.getResources().getStringArray(items), (Dialog shown, int which) -> {
      shown.dismiss();
      listener.onClick(shown, which);
    });
    dialog.show();
  }

  private void pay(String productId, int method) {
    PaymentInfo info = new PaymentInfo(productId,
        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserId());
    EventBus.getDefault().register(this);
    if (method == 0) {
      new AliPayTask(activity, info).execute();
    } else {
      new WechatPayTask(activity, info).execute();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPayResult(PayResultEvent event) {
    if (event.status == 0 && callbacks != null) {
      callbacks.showProgressDialog(false);
    } else if (event.status == 101) {
      Toast.makeText(activity, event.message, Toast.LENGTH_LONG).show();
    } else if (event.status == 100) {
      ProfileSyncHelper.LoadTask load = new ProfileSyncHelper(activity, null).new LoadTask();
      load.force = true;
      load.execute();
    } else if (event.status == 1) {
      if (callbacks != null) {
        callbacks.hideProgressDialog();
      }
      EventBus.getDefault().unregister(this);
    }
  }
}
