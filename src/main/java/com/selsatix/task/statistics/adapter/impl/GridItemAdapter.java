package com.selsatix.task.statistics.adapter.impl;

import android.content.Context;

import com.selsatix.task.statistics.adapter.AccountProAdapter;
import com.selsatix.task.statistics.adapter.AccountProAdapter2;
import com.selsatix.task.statistics.adapter.BaseItemAdapter;
import com.selsatix.task.statistics.adapter.GoToProAdapter;
import com.selsatix.task.statistics.adapter.GoToProAdapter2;
import com.selsatix.task.statistics.adapter.UserInfoAdapter;

/**
 * The grid page's cards: the same delegates, and the user info row (tag 15) that opens the grid in
 * place of the list page's profile header.
 */
public final class GridItemAdapter extends BaseItemAdapter {

  public GridItemAdapter(Context context) {
    super(context);
  }

  @Override
  protected void initDelegates() {
    super.initDelegates();
    delegates.append(15, new UserInfoAdapter(this));
  }

  @Override
  protected AccountProAdapter createHeaderDelegate() {
    return new AccountProAdapter2(this);
  }

  @Override
  protected GoToProAdapter createFooterDelegate() {
    return new GoToProAdapter2(this);
  }
}
