/*
 * Builds the header card from the account manager's current user, read fresh each time rather than
 * cached. The constructor finds the child views and sets the click handler once. refreshUserInfo
 * then fills the texts, account icon and avatar. The click handler's cast assumes the context
 * given is an Activity.
 */
package com.selsatix.task.activity.statistics.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.ActivityClassProvider;
import com.selsatix.task.data.Task3;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.utils.UserPhotoLoader;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.resources.R;

/**
 * Header card showing the current account's name line, second line, account-type icon and avatar.
 * Tapping it opens the account info screen, or the sign-in screen for the local user.
 */
public final class UserProfileCard {
  Context context;
  private View rootView;
  private TextView nameView;
  private TextView usernameView;
  private ImageView avatarView;
  private ImageView proIconView;

  public UserProfileCard(View rootView, Context context) {
    this.rootView = rootView;
    this.context = context;
    nameView = this.rootView.findViewById(R.id.name_tv);
    usernameView = this.rootView.findViewById(R.id.username_tv);
    avatarView = this.rootView.findViewById(R.id.avatar_view);
    proIconView = this.rootView.findViewById(R.id.account_pro_icon);

    // The click handler reads the current user when tapped, so it follows account changes without
    // rebuilding the card.
    this.rootView.findViewById(R.id.head_click_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        Task3 user = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
        // The local user has no account to show: the card opens the sign-in screen instead.
        if (user.isUrgent()) {
          HelpLauncher.startSignIn((Activity) UserProfileCard.this.context, null);
          return;
        }
        // The user's title field is passed to the account screen as its user id extra.
        String userId = user.title;
        Intent intent = new Intent(UserProfileCard.this.context, ActivityClassProvider.getInstance().getActivityClass("AccountInfoActivity"));
        intent.putExtra("extra_name_user_id", userId);
        UserProfileCard.this.context.startActivity(intent);
      }
    });
  }

  public final void refreshUserInfo() {
    Task3 account = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
    String username = account.content;
    String email = account.projectId;

    // When isProjectExpanded is true, the name line shows the username or nothing, and the second
    // line is always cleared.
    if (account.isProjectExpanded()) {
      nameView.setText(TextUtils.isEmpty(username) ? "" : username);
      usernameView.setText("");
    } else if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(email)) {
      ViewUtils.setText(nameView, email);
      ViewUtils.setText(usernameView, "");
    } else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(email)) {
      ViewUtils.setText(nameView, username);
      ViewUtils.setText(usernameView, email);
    }

    if (account.isCompleted()) {
      proIconView.setImageResource(R.drawable.ic_pro_account);
    } else {
      proIconView.setImageResource(R.drawable.ic_normal_account);
    }

    // With no photo value the avatar is not reset, so it keeps whatever image it showed before.
    if (!TextUtils.isEmpty(account.projectColor)) {
      UserPhotoLoader.displayUserPhoto(account.projectColor, avatarView);
    }
  }
}
