package cn.selsatix.task;

import cn.selsatix.task.analytics.UmengAnalytics;
import cn.selsatix.task.push.PushManager;
import cn.selsatix.task.share.AnnualYearReportWebViewActivity;
import cn.selsatix.task.share.ShareDelegate;
import cn.selsatix.task.share.ShareSender;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.share.ShareCallback;

/**
 * The application that the manifest names: the China flavour of {@link SelsaTixApplicationBase},
 * with JPush for pushes and Umeng for analytics.
 */
public class SelsaTixApplication extends SelsaTixApplicationBase {

  public static SelsaTixApplication getInstance() {
    return (SelsaTixApplication) SelsaTixApplicationBase.getInstance();
  }

  /** The picture sharer of the annual report: WeChat, its timeline and Weibo. */
  private final ShareCallback shareImageHelper = new ShareDelegate();

  @Override
  public void onCreate() {
    pushManager = new PushManager();
    taskSendManager = new ShareSender();
    super.onCreate();
    analyticsListeners.add(new UmengAnalytics());
  }

  @Override
  public ShareCallback getShareImageHelper() {
    return shareImageHelper;
  }

  @Override
  public Class getAnnualYearReportWebViewActivity() {
    return AnnualYearReportWebViewActivity.class;
  }
}
