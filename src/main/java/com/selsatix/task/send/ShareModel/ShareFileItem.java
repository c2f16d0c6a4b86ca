package com.selsatix.task.send.ShareModel;

import com.selsatix.task.send.model.ShareSendable;

/** The prepared share picture on disk (DensityUtils.getSharePhotoPath), with its title. */
public class ShareFileItem extends ShareSendable {

  public ShareFileItem(String title) {
    this.title = title;
  }
}
