/*
 * Builds the task statistics page as one scrolling column under a collapsing header that holds the
 * user card. initViews wires the header and then runs the base setup. The header fades out once
 * the app bar has scrolled 30% of its range, and the toolbar title fades in at 70%. refreshData
 * refreshes the user card, reloads the shared builder and rebuilds the list in a fixed order, with
 * tag-8 entries between sections.
 */
package com.selsatix.task.activity.statistics.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.statistics.adapter.BaseItemAdapter;
import com.selsatix.task.statistics.adapter.BottomSpaceDecoration;
import com.selsatix.task.statistics.adapter.ProItemAdapterFactory;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.activity.statistics.report.StatisticsBuilder;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.resources.R;

public final class TaskStatisticsPage extends StatisticsChartView {
  /**
   * These flags track the state each view was last faded to. A fade starts only when a threshold
   * is crossed, not on every offset change.
   */
  boolean titleVisible = false;
  boolean headVisible = true;
  private UserProfileCard userCard;

  public TaskStatisticsPage(View view, StatisticsChartListener listener) {
    super(view, listener);
  }

  @Override
  public final void initViews() {
    AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
    View headView = view.findViewById(R.id.head_view);
    Toolbar toolbar = view.findViewById(R.id.toolbar);
    userCard = new UserProfileCard(headView, listener.getActivity());
    final View titleView = toolbar.findViewById(R.id.title);
    // A zero-length fade makes the title start fully clear. Only the alpha changes; the view's
    // visibility flag is left as it is.
    fadeView(titleView, 0, View.INVISIBLE);
    appBarLayout.setBackgroundColor(ThemeUtils.getHeaderColor(listener.getActivity()));
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final int maxScroll = appBarLayout.getTotalScrollRange();
        // For example, with maxScroll 200 and offset -80 this gives 0.4, which hides the header
        // but not the title; the title appears from offset -140. If maxScroll is 0, an offset of 0
        // gives NaN: both checks fail, so the header shows and the title hides.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        if (percentage >= 0.3f) {
          if (headVisible) {
            fadeView(headView, 300, View.INVISIBLE);
            headVisible = false;
          }
        } else {
          if (!headVisible) {
            fadeView(headView, 300, View.VISIBLE);
            headVisible = true;
          }
        }

        if (percentage >= 0.7f) {
          if (!titleVisible) {
            fadeView(titleView, 300, View.VISIBLE);
            titleVisible = true;
          }
        } else {
          if (titleVisible) {
            fadeView(titleView, 300, View.INVISIBLE);
            titleVisible = false;
          }
        }
      }
    });

    // The base setup runs only after the header, toolbar and user card are wired.
    super.initViews();
  }

  @Override
  protected final void setupRecyclerView(RecyclerView rv, Context context) {
    rv.setLayoutManager(new LinearLayoutManager(context));
    rv.addItemDecoration(new BottomSpaceDecoration());
  }

  @Override
  public final void refreshData() {
    userCard.refreshUserInfo();
    builder.loadData();
    StatisticsBuilder.ItemBuilder itemBuilder = builder.itemBuilder;
    itemBuilder.clear();
    itemBuilder.addOverview();
    itemBuilder.items.add(TaggedValue.of(8, null));
    // A tag-8 entry follows the score, priority and habit sections only when their add call
    // returns true. The other sections are always followed by one.
    if (itemBuilder.addScore()) {
      itemBuilder.items.add(TaggedValue.of(8, null));
    }
    itemBuilder.addCompletedChart();
    itemBuilder.items.add(TaggedValue.of(8, null));
    itemBuilder.addCompletionRateChart();
    itemBuilder.items.add(TaggedValue.of(8, null));
    itemBuilder.addListDistribution();
    itemBuilder.items.add(TaggedValue.of(8, null));
    itemBuilder.addTagDistribution();
    itemBuilder.items.add(TaggedValue.of(8, null));
    if (itemBuilder.addPriorityDistribution()) {
      itemBuilder.items.add(TaggedValue.of(8, null));
    }
    if (itemBuilder.addHabitChart()) {
      itemBuilder.items.add(TaggedValue.of(8, null));
    }
    // The pomodoro chart follows the time chart with no tag-8 entry between them.
    itemBuilder.addTimeDistribution(true);
    itemBuilder.addPomodoroChart();
    itemBuilder.items.add(TaggedValue.of(8, null));
    itemBuilder.finish();
    adapter.setItems(itemBuilder.items);
  }

  private static void fadeView(View view, long duration, int targetVisibility) {
    AlphaAnimation alphaAnimation;
    if (targetVisibility == View.VISIBLE) {
      // targetVisibility only sets which way the alpha runs: VISIBLE fades 0→1, and any other
      // value fades 1→0.
      alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    } else {
      alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    }

    alphaAnimation.setDuration(duration);
    // fillAfter keeps the final alpha once the animation ends, otherwise the view would snap back
    // to full opacity.
    alphaAnimation.setFillAfter(true);
    view.startAnimation(alphaAnimation);
  }

  @Override
  protected final BaseItemAdapter createPresenter(CommonActivity activity) {
    return new ProItemAdapterFactory(activity);
  }
}
