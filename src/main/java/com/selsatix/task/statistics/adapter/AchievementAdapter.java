/*
 * Renders an achievement row in a RecyclerView: it reads a DayProgressModel from the TaggedValue
 * at each position, shows the count of the entry before the last sorted day, loads a badge image
 * for the rank level and draws a line chart of the daily counts. Clicks go to the listener set
 * through setOnItemClickListener, with the holder's position resolved at click time. Item ids are
 * simply positions.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.statistics.report.AchievementBadgeProvider;
import com.selsatix.task.adapter.ClickBindable;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.DayProgressModel;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.calendar.view.holder.BaseViewHolder;
import com.selsatix.task.statistics.chart.ChartHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.RankInfo;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ComparatorUtils;
import com.selsatix.task.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.view.LineChartView;

public final class AchievementAdapter implements ViewTypeDelegate, ClickBindable {

  private ItemProvider<TaggedValue> dataSource;

  OnItemClickListener listener;

  private ChartHelper chartHelper;

  public AchievementAdapter(ItemProvider<TaggedValue> dataSource) {
    this.dataSource = dataSource;
    chartHelper = new ChartHelper();
  }

  @Override
  public final void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View convertView = dataSource.getLayoutInflater().inflate(R.layout.achievement_item_layout, parent, false);

    final AchievementViewHolder holder = new AchievementViewHolder(convertView);
    // The listener field is read when the click happens, so one set after the holder was created
    // still receives clicks; the position comes from getAdapterPosition at that moment.
    holder.onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(v, holder.getAdapterPosition());
        }
      }
    };

    return holder;
  }

  /**
   * Binds the achievement data at the given position to the holder.
   *
   * @param holder The ViewHolder which should be updated to represent the contents of the item at the given position in
   * the data set.
   * @param position The position of the item within the adapter's data set.
   */
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    AchievementViewHolder viewHolder = (AchievementViewHolder) holder;
    viewHolder.bindClickListener();
    viewHolder.bindLongClickListener();
    TaggedValue taggedValue = dataSource.getItem(position);
    // A missing item or value returns early, leaving the row's views as they were last bound.
    if (taggedValue == null || taggedValue.value == null) {
      return;
    }

    // The value is cast to DayProgressModel, so items of this view type must carry one.
    DayProgressModel dayProgressModel = (DayProgressModel) taggedValue.value;
    RankInfo rankInfo = dayProgressModel.rankInfo;
    Map<String, Integer> dailyCounts = dayProgressModel.dailyCounts;
    int lastValue = 0;
    if (!dailyCounts.isEmpty()) {
      List<String> keys = new ArrayList<>(dailyCounts.keySet());
      // Keys are sorted with the date-key comparator and the second-to-last one is read, e.g. with
      // three sorted keys, size 3 minus 2 gives index 1, the key just before the last.
      Collections.sort(keys, ComparatorUtils.DATE_KEY_COMPARATOR);
      String yesTerday = keys.get(keys.size() - 2);
      Integer yesTerdayValue = dailyCounts.get(yesTerday);
      lastValue = yesTerdayValue;
    }

    // Zero, which is also the result for an empty map, shows blank text rather than 0.
    if (lastValue > 0) {
      viewHolder.currentValue.setText(String.valueOf(lastValue));
    } else {
      viewHolder.currentValue.setText("");
    }
    // The rank level is mapped through Constants.AchievementLevel, then the badge URL built from
    // it is loaded into levelIcon.
    int level = Constants.AchievementLevel.getLevel(rankInfo.level);
    AchievementBadgeProvider provider = AchievementBadgeProvider.INSTANCE;
    ImageLoadUtils.loadImage(AchievementBadgeProvider.getBadgeUrl(SelsaTixApplicationBase.getInstance(), level),
        viewHolder.levelIcon);

    // The chart uses every daily entry, not just the one shown as text.
    ChartHelper.bindLineChart(viewHolder.chart, dayProgressModel.dailyCounts);

  }

  @Override
  public final long getItemId(int position) {
    // Ids equal positions, so they change when rows move.
    return position;
  }

  final class AchievementViewHolder extends BaseViewHolder {

    LineChartView chart;
    TextView currentValue;
    ImageView levelIcon;

    public AchievementViewHolder(View itemView) {
      super(itemView);

      chart = itemView.findViewById(R.id.score_week_charts);
      currentValue = itemView.findViewById(R.id.current_value_tv);
      levelIcon = itemView.findViewById(R.id.level_icon);
    }
  }



}
