package com.selsatix.task.send.sharerecommend;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.selsatix.task.duedate.TaskProvider;

/**
 * A concrete {@link ShareExtrasApplier} to attach the recommend image to a share intent
 */
public final class RecommendImageAttacher implements ShareExtrasApplier {
  /**
   * When absent, the STREAM parameter of the share intent will be filled with the recommend image uri
   */
  @Override
  public final void applyShareExtras(Intent shareIntent) {
    if (!shareIntent.hasExtra(Intent.EXTRA_STREAM)) {
      shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(ContentResolver.SCHEME_CONTENT
          + "://" + TaskProvider.getDataAuthority() + "/share/social_recommend_image.jpg"));
      // The type is set only with the image, so a stream the caller already set keeps its own
      // type.
      shareIntent.setType("image/jpeg");
    }
  }
}
