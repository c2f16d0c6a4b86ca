package com.selsatix.task.send.ShareModel;

import com.selsatix.task.send.model.ShareSendable;

/** A web page shared with the app's picture: title, description and address. */
public class ShareImageItem extends ShareSendable {

  public String description;

  public ShareImageItem(String title, String description, String url) {
    this.title = title;
    this.description = description;
    this.summary = description;
    this.url = url;
  }
}
