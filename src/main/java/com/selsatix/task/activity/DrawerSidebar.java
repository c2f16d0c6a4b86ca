package com.selsatix.task.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.item.ListAdapter2;
import com.selsatix.task.adapter.item.SidebarLoader;
import com.selsatix.task.calendar.view.SystemCalendarEditActivity;
import com.selsatix.task.calendar.view.URLCalendarEditActivity;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.ProjectDataEntry;
import com.selsatix.task.holders.ProjectDataItem;
import com.selsatix.task.holders.ProjectDataRow;
import com.selsatix.task.holders.TaskIdHolder;
import com.selsatix.task.holders.ViewModeRefHolder;
import com.selsatix.task.utils.SpecialListIds;

import org.greenrobot.eventbus.Subscribe;

/**
 * The sidebar in the main screen's start drawer: the rows of {@link ListAdapter2}, loaded again
 * by {@link SidebarLoader} each time the drawer opens (the action bar's home button opens it) and
 * when the screen starts again with the drawer open, so the drawer shows the lists as the list
 * manager left them. The rows post their taps on the event bus, which this listens to while the
 * screen is started; a tap opens the row's list through {@link BaseController#openItem} and closes
 * the drawer.
 */
public class DrawerSidebar implements LifecycleEventObserver {

  private final BaseController controller;
  final ListAdapter2 adapter;

  DrawerSidebar(BaseController controller, RecyclerView list) {
    this.controller = controller;
    adapter = new ListAdapter2(controller.activity);
    adapter.viewKey = BaseController.scopeOf(controller.hostState);
    list.setLayoutManager(new LinearLayoutManager(controller.activity));
    list.setAdapter(adapter);
    ActionBar actionBar = controller.activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    controller.activity.getLifecycle().addObserver(this);
  }

  /**
   * Opens the drawer with fresh rows and counts, or closes it when it is open.
   */
  void toggle() {
    if (controller.drawerLayout.isDrawerOpen(GravityCompat.START)) {
      controller.drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      adapter.setItems(SidebarLoader.load());
      controller.drawerLayout.openDrawer(GravityCompat.START);
    }
  }

  @Override
  public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
    if (event == Lifecycle.Event.ON_START) {
      EventBusHelper.register(this);
      if (controller.drawerLayout.isDrawerOpen(GravityCompat.START)) {
        adapter.setItems(SidebarLoader.load());
      }
    } else if (event == Lifecycle.Event.ON_STOP) {
      EventBusHelper.unregister(this);
    }
  }

  /** A smart list (All, Today, ..., Trash). */
  @Subscribe
  public void onEvent(ProjectDataEntry event) {
    openList(ViewKey.of(((ChecklistGroup) event.data.data).taskId));
  }

  /** A list. */
  @Subscribe
  public void onEvent(ProjectDataRow event) {
    openList(ViewKey.of(((Project) event.data.data).projectId));
  }

  /** A custom filter. */
  @Subscribe
  public void onEvent(ProjectDataItem event) {
    openList(ViewKey.ofSortKey(((Filter2) event.data.data).id));
  }

  /** The "all tasks" row of a folder; taskId is the folder's first list. */
  @Subscribe
  public void onEvent(TaskIdHolder event) {
    openList(ViewKey.ofLabel(((ChecklistGroup) event.data.data).groupName, event.taskId));
  }

  /**
   * A tag or a calendar view (picked in the calendar list) opens its list; a calendar's row opens
   * its settings: a device calendar's key is the events' (the settings of the device calendars), a
   * subscribed calendar's holds its id as sortOrder.
   */
  @Subscribe
  public void onEvent(ViewModeRefHolder event) {
    ViewKey key = event.viewMode;
    if (key.tag != null || SpecialListIds.isSpecialListId(key.viewId)) {
      openList(key);
      return;
    }
    Intent intent = SpecialListIds.isCalendarId(key.viewId)
        ? new Intent(controller.activity, SystemCalendarEditActivity.class)
        : new Intent(controller.activity, URLCalendarEditActivity.class)
            .putExtra("extra_calendar_sid", key.sortOrder);
    controller.drawerLayout.closeDrawer(GravityCompat.START);
    controller.activity.startActivity(intent);
  }

  private void openList(ViewKey key) {
    adapter.viewKey = key;
    adapter.notifyDataSetChanged();
    controller.drawerLayout.closeDrawer(GravityCompat.START);
    IntentParams item = new IntentParams(Intent.ACTION_MAIN, -1L, key);
    controller.hostState = item;
    controller.openItem(item);
  }
}
