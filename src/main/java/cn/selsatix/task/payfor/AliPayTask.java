/*
 * Runs an Alipay payment as a background task and reports each stage by posting PayResultEvent on
 * the default EventBus. onStart records the attempt and posts code 0. doInBackground fetches an
 * order string from the server for the product and payer and passes it to Alipay's PayTask.
 * onResult parses the returned text and posts 100 or 101, while onError posts 101. Both of these
 * then post code 1.
 */
package cn.selsatix.task.payfor;

import android.app.Activity;
import android.text.TextUtils;

import cn.selsatix.task.payfor.alipay.AlipayResult;

import com.alipay.sdk.app.PayTask;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.upgrade.PayResultEvent;
import com.selsatix.task.upgrade.PaymentInfo;

import org.greenrobot.eventbus.EventBus;

public class AliPayTask
  extends AsyncTaskBase
{
  private static final String TAG = "wwwWwwwWwWWWWw";
  private final Activity activity;
  private final Communicator communicator;
  private final PaymentInfo payInfo;
  
  @Override
  public final void onResult(Object paramObject)
  {
    String str = (String)paramObject;
    super.onResult(str);
    // An empty or null result counts as a failure and posts the aef string resource as its
    // message.
    if (TextUtils.isEmpty(str))
    {
      postResult(101, activity.getString(com.LyndonWu.CollectionList.R.string.aef));
    }
    else
    {
      // Braces are stripped from the raw result before extractValue looks for the status between
      // the markers "resultStatus=" and ";memo".
      AlipayResult localResult = new AlipayResult(str);
      // Status code 9000 marks a successful payment
      if ("9000".equals(AlipayResult.extractValue(localResult.rawResult.replace("{", "").replace("}", ""), "resultStatus=", ";memo")))
      {
        AnalyticsHelper.getAnalyticsDispatcher().purchaseSucceeded(payInfo.productId);
        postResult(100, "");
      }
      else
      {
        // For any other status, the text found between "memo=" and ";result" in the brace-free
        // result becomes the 101 message.
        postResult(101, AlipayResult.extractValue(localResult.rawResult.replace("{", "").replace("}", ""), "memo=", ";result"));
      }
    }
    // This sits after both branches, so code 1 follows every result, whether it succeeded or
    // failed.
    postResult(1, "");
  }
  
  public AliPayTask(Activity paramActivity, PaymentInfo paramPaymentInfo)
  {
    activity = paramActivity;
    payInfo = paramPaymentInfo;
    // The default communicator is fetched once here and reused by doInBackground.
    communicator = ApiClientManager.getInstance().getCommunicator();
  }
  
  @Override
  public final void onError(Throwable paramThrowable)
  {
    super.onError(paramThrowable);
    // The throwable is logged, then reported with the same message and trailing code 1 as an empty
    // result.
    AppLog.logErrorThrowable(TAG, "", paramThrowable);
    postResult(101, activity.getString(com.LyndonWu.CollectionList.R.string.aef));
    postResult(1, "");
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    AnalyticsHelper.getAnalyticsDispatcher().purchaseUpgrade(payInfo.productId);
    // Code 0 is posted only after the analytics call has recorded the product id.
    postResult(0, "");
  }
  
  /**
   * Events carry only a code and a message, so a PayResultEvent subscriber cannot tell which task
   * posted them.
   */
  private static void postResult(int paramInt, String paramString)
  {
    PayResultEvent localEvent = new PayResultEvent(paramInt, paramString);
    EventBus.getDefault().post(localEvent);
  }
  
  @Override
  public final Object doInBackground()
  {
    PaymentInfo localPaymentInfo = payInfo;
    // Alipay's PayTask.pay blocks until the Alipay flow returns, so it has to stay in
    // doInBackground. Its String result is what onResult casts and parses.
    return new PayTask(activity).pay(communicator.getAlipayInfo(localPaymentInfo.productId, localPaymentInfo.payerId));
  }
}
