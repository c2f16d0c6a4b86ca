/*
 * Edits or adds a habit, with fields for name, icon, colour and encouragement. onCreate looks the
 * habit up by the EXTRA_HABIT_ID extra for the current user and fills the fields when it is found.
 * save trims the name and does nothing while it is empty. Otherwise it either builds a
 * HabitEditModel for HabitEditViewModel.saveHabit or writes the fields into the found habit,
 * stamps it and updates it through HabitService, then closes.
 */
package com.selsatix.task.habit;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.data.TaskItem;
import com.selsatix.task.habit2.HabitEditModel;
import com.selsatix.task.habit2.HabitEditViewModel;
import com.selsatix.task.resources.R;

import java.util.Date;

/**
 * The habit editor: name, icon, colour and encouragement. Without a habit id it adds a habit
 * through HabitEditViewModel.saveHabit; with one it changes that habit. A habit needs a name.
 */
public class HabitEditActivity extends CommonActivity {

  private EditText nameEdit;
  private EditText iconEdit;
  private EditText colorEdit;
  private EditText encouragementEdit;
  /**
   * This stays null, meaning add mode, when no id was passed or the lookup found nothing, so an
   * unknown id falls back to adding.
   */
  private TaskItem habit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.habit_edit_activity);
    nameEdit = findViewById(R.id.habit_name_edit);
    iconEdit = findViewById(R.id.habit_icon_edit);
    colorEdit = findViewById(R.id.habit_color_edit);
    encouragementEdit = findViewById(R.id.habit_encouragement_edit);
    String habitId = getIntent().getStringExtra(HabitDetailActivity.EXTRA_HABIT_ID);
    if (habitId != null) {
      habit = HabitService.getSharedInstance()
          .getHabit(SelsaTixApplicationBase.getInstance().getCurrentUserId(), habitId);
    }
    if (habit != null) {
      nameEdit.setText(habit.name);
      iconEdit.setText(habit.iconRes);
      colorEdit.setText(habit.color);
      encouragementEdit.setText(habit.description);
    }
    findViewById(R.id.save_habit).setOnClickListener(v -> save());
  }

  private void save() {
    // Only the name is trimmed: "  Read  " saves as "Read", while "   " counts as empty, so
    // nothing is saved and the screen stays open.
    String name = nameEdit.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      return;
    }
    String icon = iconEdit.getText().toString();
    String color = colorEdit.getText().toString();
    String encouragement = encouragementEdit.getText().toString();
    if (habit == null) {
      // The arguments go in the order null, colour, icon, name, encouragement, which must match
      // HabitEditModel's constructor.
      new ViewModelProvider(this).get(HabitEditViewModel.class)
          .saveHabit(new HabitEditModel(null, color, icon, name, encouragement));
    } else {
      habit.name = name;
      habit.iconRes = icon;
      habit.color = color;
      habit.description = encouragement;
      // The modified time is set to now, as toggleArchived does in HabitDetailActivity.
      habit.dueDate = new Date();
      if (habit.position == 2) {
        habit.position = 1;
      }
      HabitService.getSharedInstance().updateHabit(habit);
    }
    finish();
  }
}
