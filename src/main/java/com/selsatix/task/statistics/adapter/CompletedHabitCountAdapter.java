package com.selsatix.task.statistics.adapter;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.list.model.counts.TaggedValue;

/**
 * Row that shows the count of habits checked in, as the completed-yesterday row shows its count.
 */
public final class CompletedHabitCountAdapter extends CompletedYesterdayAdapter {

  public CompletedHabitCountAdapter(ItemProvider<TaggedValue> dataSource) {
    super(dataSource);
  }
}
