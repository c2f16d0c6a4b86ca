/*
 * Edits the default reminders of new dates and the quick date options of the date dialog. The
 * reminder row opens DefaultReminderDialog with the current defaults read from the Clock's default
 * task param. The pick comes back through onSelected, is saved, and the row is redrawn. onCreate
 * loads the user's quick date config into the QuickDateConfigManager singleton, then registers
 * three listeners that each redraw the option grid through showOptions; onDestroy removes them by
 * the same class key. The config is saved on every onPause.
 */
package com.selsatix.task.activity.quickdate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.FragmentDialogUtils;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.data.quickdate.QuickDateConfigManager;
import com.selsatix.task.dialog.DefaultReminderDialog;
import com.selsatix.task.model.QuickDateConfigMode;
import com.selsatix.task.model.QuickDateModel;
import com.selsatix.task.model.ReminderChanges;
import com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt;
import com.selsatix.task.reminder.trigger.TriggerRule;
import com.selsatix.task.resources.R;
import com.selsatix.task.taskdefault.Clock;

import java.util.List;

import kotlin.Unit;

/**
 * The settings of dates, reached from the settings screen: the default reminders of new dates
 * (through {@link DefaultReminderDialog}) and the quick date options the date dialog offers. The
 * options are edited in {@link QuickDateConfigManager}: a mode, its six slots (a tap selects one)
 * and the pages of options for the selected slot, the basic ones or, in the advance mode,
 * {@link QuickDateNormalConfigFragment}; they are saved when the screen is left.
 */
public class DateSettingsActivity extends CommonActivity
    implements DefaultReminderDialog.OnSelectedListener {

  /**
   * Reads and saves the default task param that holds both reminder lists, the timed one and the
   * all-day one.
   */
  private final Clock clock = new Clock();
  private TextView reminderView;
  private LinearLayout options;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.date_settings_activity);
    setTitle(R.string.date_settings);
    reminderView = (TextView) findViewById(R.id.default_reminder);
    reminderView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TaskDefaultParam param = clock.getDefaultTaskParam();
        FragmentDialogUtils.showDialog(DefaultReminderDialog.newInstance(ReminderChanges.of(
                param.getDefaultRemindBefore(), param.getDefaultADReminders())),
            getSupportFragmentManager(), "DefaultReminderDialog");
      }
    });
    // Fills the row at once, before any pick, so it shows the stored defaults.
    refreshReminderRow();

    // Must run before getCurrentMode is read below and before the first showOptions, which both
    // read the loaded config.
    QuickDateConfigManager.INSTANCE.loadUserConfig(0);
    options = (LinearLayout) findViewById(R.id.quick_date_options);
    TabLayout modes = (TabLayout) findViewById(R.id.mode_tabs);
    modes.addTab(modes.newTab().setText(R.string.basic));
    // The listener is added only after the tabs exist, so selecting the advanced tab here does not
    // write the mode back to the manager.
    modes.addTab(modes.newTab().setText(R.string.advanced),
        QuickDateConfigManager.INSTANCE.getCurrentMode() == QuickDateConfigMode.ADVANCE);
    modes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Tab position 0 is the basic mode and any other is advance; the manager's mode listener
        // then redraws the grid.
        QuickDateConfigManager.INSTANCE.setCurrentMode(tab.getPosition() == 0
            ? QuickDateConfigMode.BASIC : QuickDateConfigMode.ADVANCE);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
    ViewPager basicPages = (ViewPager) findViewById(R.id.vp_basic);
    basicPages.setAdapter(new QuickDatePagerAdapter(getSupportFragmentManager()));
    ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(basicPages);
    // After a recreation the fragment manager restores the advance fragment itself; replacing it
    // again would drop the restored one.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.advance_config, new QuickDateNormalConfigFragment()).commitNow();
    }
    // All three listeners are keyed by this class, the same key onDestroy removes them by; each
    // returns Unit because the manager takes Kotlin functions.
    QuickDateConfigManager.INSTANCE.addModeChangedListener(getClass(), mode -> {
      showOptions();
      return Unit.INSTANCE;
    });
    QuickDateConfigManager.INSTANCE.addConfigItemChangedListener(getClass(), section -> {
      showOptions();
      return Unit.INSTANCE;
    });
    QuickDateConfigManager.INSTANCE.addPositionChangedListener(getClass(), position -> {
      showOptions();
      return Unit.INSTANCE;
    });
    showOptions();
  }

  /**
   * The slots of the current mode, three to a row as the date dialog shows them; the selected one
   * is marked, and the pages of its mode are shown.
   */
  private void showOptions() {
    boolean advance = QuickDateConfigManager.INSTANCE.getCurrentMode() == QuickDateConfigMode.ADVANCE;
    findViewById(R.id.tabs).setVisibility(advance ? View.GONE : View.VISIBLE);
    findViewById(R.id.vp_basic).setVisibility(advance ? View.GONE : View.VISIBLE);
    findViewById(R.id.advance_config).setVisibility(advance ? View.VISIBLE : View.GONE);
    List<QuickDateModel> models = advance ? QuickDateConfigManager.INSTANCE.getAdvanceModels()
        : QuickDateConfigManager.INSTANCE.getBasicModels();
    Integer selected = QuickDateConfigManager.INSTANCE.getSelectedIndex();
    // The grid is rebuilt from scratch on each call, so stale cells never pile up.
    options.removeAllViews();
    LinearLayout row = null;
    for (int i = 0; i < models.size(); i++) {
      // Starts a new row every third model; row is never null because i = 0 creates the first. Six
      // models give rows 0–2 and 3–5, and a seventh would get a third row alone.
      if (i % 3 == 0) {
        row = new LinearLayout(this);
        options.addView(row);
      }
      View cell = LayoutInflater.from(this).inflate(R.layout.item_quick_date_cell, row, false);
      row.addView(cell);
      QuickDateDialogFragment.bindCell(cell, models.get(i));
      // getSelectedIndex may be null for no selection; it is checked first so the Integer is not
      // unboxed while null.
      cell.setSelected(selected != null && selected == i);
      final int index = i;
      cell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Setting the index fires the position listener, which redraws the grid with this cell
          // marked.
          QuickDateConfigManager.INSTANCE.setSelectedIndex(index);
        }
      });
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saved on every pause, not only on leaving the screen.
    QuickDateConfigManager.INSTANCE.saveConfig();
  }

  @Override
  protected void onDestroy() {
    // Removed before super.onDestroy so the manager holds no callback into this finished activity.
    QuickDateConfigManager.INSTANCE.removeModeChangedListener(getClass());
    QuickDateConfigManager.INSTANCE.removeConfigItemChangedListener(getClass());
    QuickDateConfigManager.INSTANCE.removePositionChangedListener(getClass());
    super.onDestroy();
  }

  /** The reminders chosen in the dialog become the defaults of new dates. */
  @Override
  public void onSelected(ReminderChanges reminderChanges) {
    TaskDefaultParam param = clock.getDefaultTaskParam();
    param.setDefaultRemindBefore(reminderChanges.dueTimeSelections);
    param.setDefaultADReminders(reminderChanges.allDaySelections);
    clock.saveDefaultTaskParam(param);
    refreshReminderRow();
  }

  /** The row: its title, then the default reminders of a timed and of an all-day date. */
  private void refreshReminderRow() {
    TaskDefaultParam param = clock.getDefaultTaskParam();
    StringBuilder text = new StringBuilder(getString(R.string.default_reminder));
    appendTriggers(text, param.getDefaultRemindBefore());
    appendTriggers(text, param.getDefaultADReminders());
    reminderView.setText(text);
  }

  /**
   * Puts each list on its own line, joined by ", "; two triggers give "\nA, B", and an empty list
   * leaves an empty line.
   */
  private static void appendTriggers(StringBuilder text, List<String> triggers) {
    text.append('\n');
    for (int i = 0; i < triggers.size(); i++) {
      TriggerRule rule = TriggerRule.parse(triggers.get(i));
      text.append(i == 0 ? "" : ", ").append(ReminderTriggerUtilsKt.toDisplayString(rule,
          ReminderTriggerUtilsKt.hasDayAndTime(rule)));
    }
  }
}
