/*
 * Lists habits in two sections built from LiveData. HabitListViewModel3 fills the active list, and
 * its second LiveData shows or hides the archived header and list together. HabitListViewModel
 * fills the archived list. showRows rebuilds a section's rows on each emission, and each row opens
 * HabitDetailActivity with the habit's sid. The add button opens HabitEditActivity without an id,
 * so the editor adds a habit.
 */
package com.selsatix.task.habit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.data.HabitItemModel;
import com.selsatix.task.habit2.HabitListViewModel;
import com.selsatix.task.habit2.HabitListViewModel3;
import com.selsatix.task.resources.R;

import java.util.List;

/**
 * The habits: the active ones with today's check-in state (HabitListViewModel3), then the
 * archived ones (HabitListViewModel) under their header, shown while there are any. A row opens
 * the habit's check-in screen; the add button opens the editor.
 */
public class HabitListActivity extends CommonActivity {

  private LinearLayout habitList;
  private LinearLayout archivedList;
  private View archivedHeader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.habit_list_activity);
    setTitle(R.string.habits);
    habitList = findViewById(R.id.habit_list);
    archivedList = findViewById(R.id.archived_habit_list);
    // The header is shown and hidden together with the archived list.
    archivedHeader = findViewById(R.id.archived_header);
    findViewById(R.id.add_habit).setOnClickListener(
        v -> startActivity(new Intent(this, HabitEditActivity.class)));

    ViewModelProvider provider = new ViewModelProvider(this);
    HabitListViewModel3 activeModel = provider.get(HabitListViewModel3.class);
    activeModel.getHabitsLiveData().observe(this, habits -> showRows(habitList, habits));
    // The value is handled as whether archived habits exist: true shows both the header and the
    // list, false hides both.
    activeModel.getHasHabitsLiveData().observe(this, hasArchived -> {
      archivedHeader.setVisibility(hasArchived ? View.VISIBLE : View.GONE);
      archivedList.setVisibility(hasArchived ? View.VISIBLE : View.GONE);
    });
    // The archived rows are filled whether or not the section is visible; visibility is set only
    // by the observer above.
    provider.get(HabitListViewModel.class).getHabits()
        .observe(this, habits -> showRows(archivedList, habits));
  }

  private void showRows(LinearLayout list, List<HabitItemModel> habits) {
    // Clearing first means each emission replaces the rows instead of appending duplicates.
    list.removeAllViews();
    for (HabitItemModel habit : habits) {
      TextView row = new TextView(this);
      // The third format argument is the checked label for a habit checked today, else an empty
      // string.
      String text = getString(R.string.habit_row, habit.getName(), habit.getTotalDays(),
          habit.isChecked() ? getString(R.string.habit_row_checked) : "");
      row.setText(text);
      // The content description repeats the visible text, so screen readers announce the same row.
      row.setContentDescription(text);
      row.setOnClickListener(v -> {
        Intent intent = new Intent(this, HabitDetailActivity.class);
        // HabitDetailActivity reads the sid under this key, then passes it on to the editor.
        intent.putExtra(HabitDetailActivity.EXTRA_HABIT_ID, habit.getSid());
        startActivity(intent);
      });
      list.addView(row);
    }
  }
}
