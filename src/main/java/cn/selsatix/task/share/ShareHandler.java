/*
 * Routes a resolved list of share targets. shareItems launches a single target directly and opens
 * SendToAllActivity as a chooser when there are several, while shareAllItems sends any non-empty
 * list to the chooser. The constructor creates the WeChatShare, SsoHandler and WeiboShare helpers
 * for the given activity. onDestroy unregisters the WeChatShare API.
 */
package cn.selsatix.task.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Toast;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.send.SendToAllActivity;
import com.selsatix.task.send.ShareModel.ShareTarget;
import com.selsatix.task.share.BaseShareHandler;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;

public final class ShareHandler extends BaseShareHandler {

  Activity activity;
  WeChatShare registrar;
  SsoHandler ssoHandler;
  WeiboShare imageSharer;

  public ShareHandler(Activity activity) {
    this.activity = activity;
    registrar = new WeChatShare(activity);
    ssoHandler = new SsoHandler(activity);
    imageSharer = new WeiboShare(activity);
  }

  @Override
  public final void onDestroy() {
    registrar.api.unregisterApp();
  }

  @Override
  public final void shareAllItems(ArrayList<ShareTarget> shareTargets, String sendFrom,
                                  Intent intent) {
    // An empty list returns here with no message, unlike shareItems, which shows a toast.
    if (shareTargets.isEmpty()) return;
    Intent chooseIntent = new Intent();
    // The chooser receives the targets, the original intent, a title string and the sendFrom tag,
    // each under its own extra key.
    chooseIntent.putParcelableArrayListExtra("share_items", shareTargets);
    chooseIntent.putExtra("original_intent", intent);
    chooseIntent.setClass(activity, SendToAllActivity.class);
    chooseIntent.putExtra("share_title_text",
        activity.getString(R.string.ro));
    chooseIntent.putExtra("taskSendFromType",
        sendFrom);
    activity.startActivity(chooseIntent);
  }

  public final void shareItems(ArrayList<ShareTarget> shareTargets,
                               String sendFrom, Intent intent) {
    if (shareTargets.isEmpty()) {
      Toast.makeText(activity, R.string.aq4, Toast.LENGTH_SHORT).show();
      return;
    }

    // A single target is launched directly instead of showing the chooser
    if (shareTargets.size() == 1) {
      // The sendable extra is removed so that this object is not delivered to the outside activity
      // that receives the intent.
      intent.removeExtra("share_sendable");
      ShareTarget shareTarget = shareTargets.get(0);
      ActivityInfo activityInfo = shareTarget.resolveInfo.activityInfo;
      intent.getParcelableExtra(Intent.EXTRA_STREAM);
      // Setting an explicit component skips any chooser and targets the resolved activity's
      // package and class name.
      intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
      DensityUtils.startActivitySafely(activity, intent, R.string.aat);
      return;
    }

    Intent chooseIntent = new Intent();
    chooseIntent.putParcelableArrayListExtra("share_items", shareTargets);
    chooseIntent.putExtra("original_intent", intent);
    chooseIntent.setClass(activity, SendToAllActivity.class);
    chooseIntent.putExtra("share_title_text", activity.getString(R.string.ro));
    chooseIntent.putExtra("taskSendFromType", sendFrom);
    activity.startActivity(chooseIntent);
  }

}
