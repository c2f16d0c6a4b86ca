/*
 * Carries an invitation to share a project and builds its subject and body from string resources
 * through the given Context. The subject is filled with the inviting user's name, and the body
 * with that name and the project name.
 */
package com.selsatix.task.send.ShareModel;

import android.content.Context;

import com.selsatix.task.resources.R;

public final class InvitationMessage extends com.selsatix.task.send.model.ShareSendable {

  /**
   * An enum with no constants, so it has no instances and serves only as a holder for the int type
   * codes below.
   */
  public enum InvitationType {
    ;

    public static final int TYPE_PRIMARY = 0x03;

    public static final int TYPE_SECONDARY = 0x01;

    public static final int TYPE_TERTIARY = 0x02;

    /**
     * Lists the three codes in ascending numeric order, 1, 2, then 3, not in the order they are
     * declared.
     */
    private static final int[] ALL_TYPES;
    static {
      ALL_TYPES = new int[] { TYPE_SECONDARY, TYPE_TERTIARY, TYPE_PRIMARY };
    }
  }

  public String projectName;
  public String userName;
  public int shareType;
  public String extra;

  public InvitationMessage(String userName, String projectName, String extra) {
    this.userName = userName;
    this.projectName = projectName;
    this.extra = extra;
  }

  public String getSubject(Context context) {
    return context.getString(R.string.invitation_subject, userName);
  }

  /**
   * The body resource takes two format arguments, user name first and project name second, so
   * their order must match the resource string.
   */
  public String getText(Context context) {
    return context.getString(R.string.invitation_text, userName, projectName);
  }

}
