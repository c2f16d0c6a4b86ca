package cn.selsatix.task.push;

import cn.jpush.android.api.JPushInterface;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.PushParamRepository;
import com.selsatix.task.data.PushParam;
import com.selsatix.task.push.PushLog;

/**
 * The push registration of this flavour, through JPush: registering starts the SDK, which
 * answers with a registration id (PushIntentHandler); the id is kept for the current user.
 */
public class PushManager extends com.selsatix.task.push.PushManager {

  @Override
  public void tryToRegisterPush() {
    JPushInterface.init(SelsaTixApplicationBase.getInstance());
  }

  /**
   * Keeps the device's registration id in the current user's push parameters, as a new row or
   * over the row the user has.
   */
  public void onRegistrationId(String registrationId) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    String userId = application.getAccountManager().getCurrentUserId();
    PushParamRepository repository =
        new PushParamRepository(application.getDaoSession().getPushParamDao());
    PushParam param = repository.findFirstByUser(userId);
    if (param == null) {
      param = new PushParam();
      param.userId = userId;
    }
    param.regId = registrationId;
    param.registedTime = System.currentTimeMillis();
    if (param.id == null) {
      repository.pushParamDao.insert(param);
    } else {
      repository.update(param);
    }
    PushLog.log("registration id " + registrationId + " for " + userId);
  }
}
