package com.selsatix.task.activity.share;

import android.os.Bundle;

import com.selsatix.task.activities.CommonActivity;

/**
 * Invites members to the list whose local id comes in EXTRA_SHARE_ID; the invite rows are an
 * InviteMemberFragment.
 */
public class InviteShareMemberActivity extends CommonActivity {

  public static final String EXTRA_SHARE_ID = "extra_share_id";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(android.R.id.content, InviteMemberFragment.newInstance()).commit();
    }
  }

  /** The local id of the list the invitations are for. */
  public long getShareId() {
    return getIntent().getLongExtra(EXTRA_SHARE_ID, -1L);
  }
}
