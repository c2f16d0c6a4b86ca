package cn.selsatix.task;

import cn.selsatix.task.analytics.UmengAnalytics;
import cn.selsatix.task.push.PushManager;
import cn.selsatix.task.share.ShareSender;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * The application that the manifest names: the China flavour of {@link SelsaTixApplicationBase},
 * with JPush for pushes and Umeng for analytics.
 */
public class SelsaTixApplication extends SelsaTixApplicationBase {

  public static SelsaTixApplication getInstance() {
    return (SelsaTixApplication) SelsaTixApplicationBase.getInstance();
  }

  @Override
  public void onCreate() {
    pushManager = new PushManager();
    taskSendManager = new ShareSender();
    super.onCreate();
    analyticsListeners.add(new UmengAnalytics());
  }
}
