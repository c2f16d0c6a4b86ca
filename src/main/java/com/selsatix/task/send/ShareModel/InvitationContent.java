package com.selsatix.task.send.ShareModel;

import com.selsatix.task.send.data.Sendable;

/** A link to share: its title, summary and address. */
public class InvitationContent implements Sendable {

  public String title;
  public String summary;
  public String url;
}
