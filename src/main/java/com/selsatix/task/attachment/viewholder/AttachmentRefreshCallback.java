/*
 * Single-method callback that attachment view holders call on the UI thread to ask for a refresh.
 */
package com.selsatix.task.attachment.viewholder;

public interface AttachmentRefreshCallback {
  void refresh();
}
