package com.selsatix.task.calendar.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.calendar.view.adapter.CalendarEditAdapter;
import com.selsatix.task.calendar.view.adapter.ListItem;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;

import java.util.List;

/**
 * A calendar settings screen: a toolbar and the list of rows that the screen builds; a calendar's
 * visibility is 1 shown, 2 shown in the calendar only, 0 hidden.
 */
public abstract class CalendarEditBaseActivity extends CommonActivity {

  protected CalendarEditAdapter adapter;
  private Toolbar toolbar;
  private View progress;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.calendar_edit_activity);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(this));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    progress = findViewById(R.id.progress);
  }

  /** The rows of the screen, built anew on each refresh. */
  protected abstract List<ListItem> buildItems();

  /** Sets the adapter's click listeners. */
  protected abstract void bindListeners();

  protected final void initAdapter() {
    adapter = new CalendarEditAdapter();
    bindListeners();
    RecyclerView list = (RecyclerView) findViewById(R.id.list);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setAdapter(adapter);
  }

  protected final void refreshItems() {
    adapter.setItems(buildItems());
  }

  protected final void setToolbarTitle(String title) {
    toolbar.setTitle(title);
  }

  protected final void setLoading(boolean loading) {
    progress.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  protected final String getVisibilityText(int visibility) {
    if (visibility == 1) {
      return getString(R.string.show);
    } else if (visibility == 2) {
      return getString(R.string.show_in_calendar_only);
    }
    return getString(R.string.hide);
  }

  /** The text of the screen's action row: 1 unsubscribe; allCaps gives it in capitals. */
  protected final String getLabel(int action, boolean allCaps) {
    String label = action == 1 ? getString(R.string.unsubscribe_calendar) : "";
    return allCaps ? label.toUpperCase() : label;
  }
}
