package com.selsatix.task.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shares a picture to a platform (WeChat chat or timeline, the WeChat mini program, Weibo); the
 * Application holds one (getShareImageHelper), and the screen that used it forwards its activity
 * results.
 */
public interface ShareCallback {

  void shareWeChatImage(Activity activity, String title, String url, Bitmap bitmap);

  void shareWeChatTimeline(Activity activity, String title, String url, Bitmap bitmap);

  void shareMiniProgram(Activity activity, Bitmap bitmap, String targetPath);

  void shareWeiboImage(Activity activity, String title, Bitmap bitmap);

  void onActivityResult(int requestCode, int resultCode, Intent data);
}
