package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.selsatix.task.res.R;
import com.selsatix.task.view.RoundImage.RoundedImageView;

/**
 * The account screen's avatar row; each time its view is bound it hands the avatar view to the
 * callback, which loads the picture into it.
 */
public class AccountAvatarPreference extends Preference {

  public RoundedImageView avatarView;
  public AvatarCallback callback;

  public AccountAvatarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setLayoutResource(R.layout.preference_account_avatar);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    avatarView = (RoundedImageView) holder.findViewById(R.id.avatar);
    if (callback != null) {
      callback.onAvatarViewBound(avatarView);
    }
  }

  public interface AvatarCallback {

    void onAvatarViewBound(RoundedImageView imageView);
  }
}
