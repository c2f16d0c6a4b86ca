package com.selsatix.task.presenter;

import android.graphics.Bitmap;

/**
 * Sends the content of a share screen through the channel the user picked; the channel ids are
 * the types of the screen's ShareAppModels.
 */
public interface SharePresenter {

  void shareText(int id, String text, String subject);

  void shareFromIntent(int id);

  void shareBitmap(int id, Bitmap bitmap);

  void shareImageWithText(int id, Bitmap bitmap, String text);

  /** Releases what the platform helpers hold. */
  void onDestroy();
}
