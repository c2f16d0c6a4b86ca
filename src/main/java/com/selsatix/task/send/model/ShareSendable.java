package com.selsatix.task.send.model;

import com.selsatix.task.send.ShareModel.InvitationContent;

/** Any content the share screen sends through a platform channel. */
public abstract class ShareSendable extends InvitationContent {
}
