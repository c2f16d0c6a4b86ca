package com.selsatix.task.send.sharerecommend;

import android.content.Intent;

/** Adds its extras to a share intent before it is sent. */
public interface ShareExtrasApplier {

  void applyShareExtras(Intent shareIntent);
}
