/*
 * Starts a WeChat payment as a background task and reports stages by posting PayResultEvent on the
 * default EventBus. onStart records the attempt and posts code 0. doInBackground fetches the
 * server's prepaid order, copies it into a PayReq and sends it to the WeChat app through IWXAPI,
 * returning whether the send worked. onResult and onError post 101 and then 1 only on failure. A
 * successful send posts no further events from this class.
 */
package cn.selsatix.task.payfor;

import android.content.Context;

import cn.selsatix.task.account.auth.ShareConfig;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.model.WechatPay;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.upgrade.PayResultEvent;
import com.selsatix.task.upgrade.PaymentInfo;

import org.greenrobot.eventbus.EventBus;

class WechatPayTask
  extends AsyncTaskBase
{
  private static final String TAG = "e";
  private final Communicator communicator;
  private final Context context;
  private final PaymentInfo payInfo;
  /**
   * Created in the constructor with ShareConfig's app id, and registered with the same id in
   * doInBackground before each sendReq.
   */
  private final IWXAPI wxApi;
  
  @Override
  public final void onResult(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    super.onResult(localBoolean);
    // Only a false send result is reported here. A true result posts neither 101 nor code 1.
    if (!localBoolean.booleanValue())
    {
      postResult(101, context.getString(com.LyndonWu.CollectionList.R.string.aef));
      postResult(1, "");
    }
  }
  
  WechatPayTask(Context paramContext, PaymentInfo paramPaymentInfo)
  {
    context = paramContext;
    payInfo = paramPaymentInfo;
    communicator = ApiClientManager.getInstance().getCommunicator();
    wxApi = WXAPIFactory.createWXAPI(context, ShareConfig.getAppId());
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    AnalyticsHelper.getAnalyticsDispatcher().purchaseUpgrade(payInfo.productId);
    // Code 0 is posted only after the analytics call has recorded the product id.
    postResult(0, "");
  }
  
  @Override
  public final void onError(Throwable paramThrowable)
  {
    super.onError(paramThrowable);
    // Any exception from doInBackground, including one from getWeChatPayInfo or a failed cast to
    // WechatPay, is reported as 101 with the aef message and then code 1.
    postResult(101, context.getString(com.LyndonWu.CollectionList.R.string.aef));
    postResult(1, "");
  }
  
  private static void postResult(int paramInt, String paramString)
  {
    PayResultEvent localEvent = new PayResultEvent(paramInt, paramString);
    EventBus.getDefault().post(localEvent);
  }
  
  @Override
  public final Object doInBackground()
  {
    PaymentInfo localPaymentInfo = payInfo;
    // The WechatPay order is held as Object because the same variable later holds the log text.
    Object localObject = communicator.getWeChatPayInfo(localPaymentInfo.productId, localPaymentInfo.payerId);
    // Each PayReq field is copied from the WechatPay getter of the matching name, except
    // packageValue, which comes from getPackageName.
    PayReq localPayReq = new PayReq();
    localPayReq.appId = ((WechatPay)localObject).getAppid();
    localPayReq.partnerId = ((WechatPay)localObject).getPartnerid();
    localPayReq.prepayId = ((WechatPay)localObject).getPrepayid();
    localPayReq.nonceStr = ((WechatPay)localObject).getNoncestr();
    localPayReq.timeStamp = ((WechatPay)localObject).getTimestamp();
    localPayReq.packageValue = ((WechatPay)localObject).getPackageName();
    localPayReq.sign = ((WechatPay)localObject).getSign();
    // The WeChat SDK needs registerApp before sendReq, and this call uses the same app id that
    // created wxApi.
    wxApi.registerApp(ShareConfig.getAppId());
    // sendReq only tells whether the request was handed to WeChat, not whether the payment
    // succeeded.
    boolean bool = wxApi.sendReq(localPayReq);
    String str = TAG;
    // Every request field is written on its own line as name:value, and the text is logged through
    // logError along with the send result.
    StringBuilder localStringBuilder = new StringBuilder("appId:");
    localStringBuilder.append(localPayReq.appId);
    localStringBuilder.append("\npartnerId:");
    localStringBuilder.append(localPayReq.partnerId);
    localStringBuilder.append("\nprepayId:");
    localStringBuilder.append(localPayReq.prepayId);
    localStringBuilder.append("\nnonceStr:");
    localStringBuilder.append(localPayReq.nonceStr);
    localStringBuilder.append("\ntimeStamp:");
    localStringBuilder.append(localPayReq.timeStamp);
    localStringBuilder.append("\npackageValue:");
    localStringBuilder.append(localPayReq.packageValue);
    localStringBuilder.append("\nsign:");
    localStringBuilder.append(localPayReq.sign);
    localStringBuilder.append("\n");
    localObject = localStringBuilder.toString();
    AppLog.logError(str, "sendReq:".concat(String.valueOf(localObject)));
    AppLog.logError(TAG, "sendReqResult:".concat(String.valueOf(bool)));
    // The result is boxed because onResult casts its Object argument back to Boolean.
    return Boolean.valueOf(bool);
  }
}
