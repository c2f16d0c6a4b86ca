/*
 * Supplies a list item that shows the user's profile card, which UserProfileCard builds from the
 * inflated view and the provider's context.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activity.statistics.view.UserProfileCard;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R;

public final class UserInfoAdapter implements ViewTypeDelegate {
  ItemProvider<TaggedValue> dataSource;

  public UserInfoAdapter(ItemProvider<TaggedValue> dataSource) {
    this.dataSource = dataSource;
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View view = dataSource.getLayoutInflater().inflate(R.layout.user_info_layout, parent, false);
    return new UserInfoHolder(view);
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    UserInfoHolder infoHolder = (UserInfoHolder) holder;
    // Position and item data are ignored, and each bind only asks the card to refresh itself.
    infoHolder.userInfoView.refreshUserInfo();
  }

  /**
   * Position doubles as the item id.
   */
  @Override public final long getItemId(int position) {
    return position;
  }

  final class UserInfoHolder extends RecyclerView.ViewHolder {
    UserProfileCard userInfoView;

    private UserInfoHolder(View itemView) {
      super(itemView);
      // The card is created once per holder and reused across binds.
      userInfoView = new UserProfileCard(itemView, dataSource.getContext());
    }
  }
}
