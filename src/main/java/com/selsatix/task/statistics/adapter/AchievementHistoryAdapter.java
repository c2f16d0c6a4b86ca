/*
 * Binds one achievement-history row of a RecyclerView, which shows a start badge and an end badge
 * side by side. As a ViewTypeDelegate, createViewHolder inflates the row and caches its six views
 * in the holder. Later, bindViewHolder takes the TaggedValue at the position from the shared
 * ItemProvider, casts its value to AchievementData and fills both halves the same way: badge
 * image, score text, and a progress ring coloured by level. The ItemProvider also supplies the
 * Context for colour lookups and the LayoutInflater, so it must be usable before any row is
 * created or bound.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.statistics.report.AchievementBadgeProvider;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.AchievementData;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ImageLoadUtils;
import com.selsatix.task.view.CircleRingProgress;

public final class AchievementHistoryAdapter
  implements ViewTypeDelegate
{
  /**
   * Source of the row items, and of the Context and LayoutInflater that the other methods use; set
   * once in the constructor.
   */
  private ItemProvider<TaggedValue> dataSource;
  /**
   * Ten colour resource ids, one per achievement level, so valid levels run from 1 to 10; any
   * other level makes getLevelColor index outside the array and throw
   * ArrayIndexOutOfBoundsException.
   */
  private int[] levelColors = { R.color.achievement_level_1_36, R.color.achievement_level_2_36, R.color.achievement_level_3_36, R.color.achievement_level_4_36, R.color.achievement_level_5_36, R.color.achievement_level_6_36, R.color.achievement_level_7_36, R.color.achievement_level_8_36, R.color.achievement_level_9_36, R.color.achievement_level_10_36 };
  
  public AchievementHistoryAdapter(ItemProvider<TaggedValue> dataSource)
  {
    this.dataSource = dataSource;
  }
  
  // Levels start at 1, the color table at index 0.
  private int getLevelColor(int level)
  {
    // Turns the resource id into an actual colour value through the provider's Context; for
    // example, level 3 reads index 2, achievement_level_3_36.
    return this.dataSource.getContext().getResources().getColor(this.levelColors[(level - 1)]);
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // The cast assumes the holder came from this delegate's createViewHolder; any other holder
    // type throws ClassCastException.
    AchievementHistoryViewHolder viewHolder = (AchievementHistoryViewHolder)holder;
    TaggedValue item = this.dataSource.getItem(position);
    // With no item or no value, the recycled row keeps whatever it showed from its previous
    // binding.
    if ((item != null) && (item.value != null))
    {
      AchievementData data = (AchievementData)item.value;
      AchievementBadgeProvider startProvider = AchievementBadgeProvider.instance;
      // The badge URL depends only on the level and is resolved against the application instance,
      // not the row's Context.
      ImageLoadUtils.loadImage(AchievementBadgeProvider.getBadgeUrl(SelsaTixApplicationBase.getInstance(), data.startLevel), viewHolder.startLevelIcon);
      // Prefixing an empty string turns the numeric score into text before it reaches setText.
      viewHolder.startScoreText.setText("" + data.startScore);
      // The stored progress is a fraction scaled to the ring's 0 to 100 range; for example, 0.35
      // becomes 35.0.
      viewHolder.startProgress.setProgress(data.startProgress * 100.0F);
      viewHolder.startProgress.setProgressColor(getLevelColor(data.startLevel));
      AchievementBadgeProvider endProvider = AchievementBadgeProvider.instance;
      // The end half repeats the start half's three steps using the end level, score and progress.
      ImageLoadUtils.loadImage(AchievementBadgeProvider.getBadgeUrl(SelsaTixApplicationBase.getInstance(), data.endLevel), viewHolder.endLevelIcon);
      viewHolder.endScoreText.setText("" + data.endScore);
      viewHolder.endProgress.setProgress(data.endProgress * 100.0F);
      viewHolder.endProgress.setProgressColor(getLevelColor(data.endLevel));
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
  {
    // Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
    return new AchievementHistoryViewHolder(this.dataSource.getLayoutInflater().inflate(R.layout.history_achievement_item_layout, parent, false));
  }
  
  @Override
  public final long getItemId(int position)
  {
    // The row id is simply the position, so an item's id changes if items ahead of it are inserted
    // or removed.
    return position;
  }
  
  final class AchievementHistoryViewHolder
    extends RecyclerView.ViewHolder
  {
    TextView endScoreText;
    CircleRingProgress endProgress;
    ImageView endLevelIcon;
    TextView startScoreText;
    CircleRingProgress startProgress;
    ImageView startLevelIcon;
    
    /**
     * The layout must contain all six ids; a missing one leaves its field null, and the next bind
     * fails on it.
     */
    public AchievementHistoryViewHolder(View view)
    {
      super(view);
      this.startScoreText = ((TextView)view.findViewById(R.id.start_score_tv));
      this.endScoreText = ((TextView)view.findViewById(R.id.end_score_tv));
      this.startProgress = ((CircleRingProgress)view.findViewById(R.id.start_level_progress_view));
      this.endProgress = ((CircleRingProgress)view.findViewById(R.id.end_level_progress_view));
      this.startLevelIcon = ((ImageView)view.findViewById(R.id.start_level_icon));
      this.endLevelIcon = ((ImageView)view.findViewById(R.id.end_level_icon));
    }
  }
}
