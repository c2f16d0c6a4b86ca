/*
 * Drives a compact home-screen list widget: the loader passed to the base class delivers a
 * ListWidgetModel to onLoadComplete, which filters it, stores it in this.widget, builds the widget
 * frame and pushes it to the AppWidgetManager. The list host then calls getCount and getViewAt
 * through the service intent, and both read the stored model to build one row per item. Both treat
 * a null this.widget as nothing loaded. Failed loads skip the click wiring and go to showError
 * with the model's error code.
 */
package com.selsatix.task.activity.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.selsatix.task.activity.widget.item2.WidgetItem;
import com.selsatix.task.activity.widget.item.TaskItemBinder;
import com.selsatix.task.activity.widget.item.TaskItemViews;
import com.selsatix.task.activity.widget.list.ListWidgetModel;
import com.selsatix.task.activity.widget.list.ListWidgetLoader;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.duedate.LockNotifier;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class CompactWidgetRemoteViewsFactory extends BaseWidget implements RemoteViewsService.RemoteViewsFactory {
    private static final String LOG_TAG = "e";

    public CompactWidgetRemoteViewsFactory(Context context, int appWidgetId) {
        // The value 6 passed here is also passed to getServiceIntent and WidgetItem.fromTask
        // below, so the loader, the list service and the rows all use the same value.
        super(context, appWidgetId, new ListWidgetLoader(context, appWidgetId, 6));
    }

    @Override
    protected final void showErrorMessage(RemoteViews rv, int errorMsgRes, boolean emptyMsgRes) {
        // When the flag is set, the settings button becomes INVISIBLE (4) and its config and
        // list-choice PendingIntents are cancelled, so an old tap on them no longer fires.
        if (emptyMsgRes) {
            rv.setViewVisibility(R.id.widget_title_setting, 4);
            createActivityPendingIntent(AppWidgetCompactConfigActivity.class).cancel();
            createChoiceListPendingIntent().cancel();
        }
        rv.setTextViewText(R.id.widget_title_text, this.context.getResources().getString(errorMsgRes));
        // The add button is hidden, and the main and task intents are cancelled only when they
        // exist, because their create methods can return null.
        rv.setViewVisibility(R.id.widget_title_add, 4);
        PendingIntent pi = createMainPendingIntent();
        if (pi != null) {
            pi.cancel();
        }
        pi = createTaskPendingIntent();
        if (pi != null) {
            pi.cancel();
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public final void onLoadComplete(Object result) {
        DebugLog.log("widget compat onLoadComplete");
        ListWidgetModel loadResult = (ListWidgetModel) result;
        // Only successful loads are filtered. Wrappers with a null model are dropped, so getViewAt
        // never has to handle one. For example, 5 wrappers with 2 null models become 3 rows and
        // getCount reports 3.
        if (loadResult.errorCode == 0) {
            List<ListItemWrapper> itemWrappers = new ArrayList();
            for (ListItemWrapper itemWrapper : loadResult.items) {
                IListItemModel model = itemWrapper.model;
                if (model != null) {
                    // This changes the model objects themselves, so date detail is off for each
                    // row the widget draws.
                    model.setShowDateDetail(false);
                    itemWrappers.add(itemWrapper);
                }
            }
            // The model is rebuilt around the filtered list, keeping the original error code and
            // title.
            loadResult = new ListWidgetModel(loadResult.errorCode, itemWrappers, loadResult.title);
        }
        // The model is stored before rendering, so the data-changed notice at the end makes
        // getCount and getViewAt read this new list.
        this.widget = loadResult;
        RemoteViews rv = new RemoteViews(this.context.getPackageName(), R.layout.appwidget_compact);
        // 8 is GONE, which clears an error tip left by an earlier render.
        rv.setViewVisibility(R.id.widget_error_tip, 8);
        Intent intent = LockNotifier.getServiceIntent(this.context, this.appWidgetId, 6);
        // The list view gets its rows from the service intent, and the empty view shows whenever
        // getCount returns 0.
        rv.setRemoteAdapter(R.id.task_list_view_id, intent);
        rv.setEmptyView(R.id.task_list_view_id, R.id.widget_empty);
        rv.setInt(R.id.widget_bg_view30, "setAlpha", this.widgetEntity.getAlpha());
        ThemeUtils.applyTheme(rv, this.widgetEntity);
        // Theme 0 uses the dark background and theme 8 the black one. Every other value falls
        // through to white.
        if (this.widgetEntity.widgetTheme == 0) {
            rv.setImageViewResource(R.id.widget_bg_view30, R.drawable.widget_background_dark);
        } else if (this.widgetEntity.widgetTheme == 8) {
            rv.setImageViewResource(R.id.widget_bg_view30, R.drawable.widget_background_black);
        } else {
            rv.setImageViewResource(R.id.widget_bg_view30, R.drawable.widget_background_white);
        }
        // The settings click is wired before the success check, so the error path can still decide
        // whether it stays usable.
        rv.setOnClickPendingIntent(R.id.widget_title_setting, createActivityPendingIntent(AppWidgetCompactConfigActivity.class));
        if (((ListWidgetModel) this.widget).isSuccess()) {
            rv.setViewVisibility(R.id.widget_title_setting, 0);
            PendingIntent mainPendingIntent = createMainPendingIntent();
            if (mainPendingIntent != null) {
                rv.setOnClickPendingIntent(R.id.widget_empty, mainPendingIntent);
                rv.setOnClickPendingIntent(R.id.click_to_main_area, mainPendingIntent);
            }
            PendingIntent taskListChoicePendingIntent = createChoiceListPendingIntent();
            rv.setOnClickPendingIntent(R.id.widget_title_text, taskListChoicePendingIntent);
            rv.setOnClickPendingIntent(R.id.widget_title_spinner, taskListChoicePendingIntent);
            // With a broadcast mode set, list item clicks go to the broadcast receiver instead of the main intent
            if (this.widgetEntity.listClickAction != 0) {
                // 134217728 is FLAG_UPDATE_CURRENT, and request code 0 means every widget shares
                // this one broadcast intent.
                mainPendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(this.context, WidgetItemBroadcastReceiver.class), 134217728);
            }
            // If there is no broadcast mode and the main intent is null, the list gets no click
            // template and row taps do nothing.
            if (mainPendingIntent != null) {
                rv.setPendingIntentTemplate(R.id.task_list_view_id, mainPendingIntent);
            }
            rv.setTextViewText(R.id.widget_title_text, ((ListWidgetModel) this.widget).title);
            // Entity type 2 selects the no-tags empty text. Every other type shows the general
            // empty text.
            if (this.widgetEntity.entityType == 2) {
                rv.setTextViewText(R.id.widget_empty_text, this.context.getResources().getString(R.string.empty_view_no_tags));
            } else {
                rv.setTextViewText(R.id.widget_empty_text, this.context.getResources().getString(R.string.gtawp_empty_text));
            }
            PendingIntent pi2 = createTaskPendingIntent();
            if (pi2 != null) {
                rv.setOnClickPendingIntent(R.id.widget_title_add, pi2);
            }
            ThemeUtils.applyTheme(rv, this.widgetEntity.widgetTheme);
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.log("widget compat errorCode:" + ((ListWidgetModel) this.widget).errorCode);
            }
            showError(rv, ((ListWidgetModel) this.widget).errorCode);
        }
        // The frame is pushed first. The data-changed notice that follows makes the host query the
        // row methods again, unless AppUtils says to skip it.
        this.appWidgetManager.updateAppWidget(this.appWidgetId, rv);
        if (!AppUtils.shouldSkipDataChanged()) {
            this.appWidgetManager.notifyAppWidgetViewDataChanged(this.appWidgetId, R.id.task_list_view_id);
        }
    }

    @Override
    public void onDestroy() {
        AppLog.logDebug(LOG_TAG, "#onDestroy(); widgetId: " + this.appWidgetId);
        // The listener can be null, for example if the factory is destroyed before one was set.
        if (this.dataListener != null) {
            this.dataListener.release();
        }
    }

    @Override
    public int getCount() {
        if (this.widget == null) {
            return 0;
        }
        // The list reports 0 rows when nothing is loaded, when the load failed, or when the
        // lock-widget preference is on, so the host shows the empty view.
        if (((ListWidgetModel) this.widget).isSuccess() && !PreferencesHelper.getInstance().isLockWidget()) {
            return ((ListWidgetModel) this.widget).items.size();
        }
        return 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        List<ListItemWrapper> items;
        if (this.widget == null) {
            items = null;
        } else {
            items = ((ListWidgetModel) this.widget).items;
        }
        ListItemWrapper wrapper = null;
        // Positions outside the list get the loading view instead of throwing. With 3 items,
        // position 3 or -1 returns the loading view.
        if (items != null && position >= 0 && position <= items.size() - 1) {
            wrapper = items.get(position);
        }
        if (wrapper == null) {
            return getLoadingView();
        }
        TaskItemViews rv;
        // Font size 1 picks the large-text row layout. Every other value uses the normal layout.
        if (this.widgetEntity.fontSize == 1) {
            rv = new TaskItemViews(this.context.getPackageName(), R.layout.appwidget_compact_list_item_large_text_size);
        } else {
            rv = new TaskItemViews(this.context.getPackageName(), R.layout.appwidget_compact_list_item);
        }
        WidgetItem widgetItem = null;
        IListItemModel model = wrapper.model;
        // A model of any other type leaves widgetItem null, and the row is returned unbound.
        if (model instanceof TaskAdapterModel) {
            widgetItem = WidgetItem.fromTask((TaskAdapterModel) model, null, this.widgetEntity, 6, 12, 10);
        } else if (model instanceof CalendarEventAdapterModel) {
            widgetItem = WidgetItem.fromCalendarEvent((CalendarEventAdapterModel) model, this.widgetEntity, 12, 10);
        } else if (model instanceof ChecklistAdapterModel) {
            widgetItem = WidgetItem.fromChecklistItem((ChecklistAdapterModel) model, this.widgetEntity, 12, 10);
        }
        if (widgetItem != null) {
            new TaskItemBinder(rv, widgetItem).bind();
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // The loading view uses the normal row layout, so it adds no third view type.
        return new RemoteViews(this.context.getPackageName(), R.layout.appwidget_compact_list_item);
    }

    @Override
    public int getViewTypeCount() {
        // This matches the two row layouts that getViewAt can inflate.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions. Because hasStableIds returns false, the host does not match rows
        // by id across updates.
        return (long) position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * This does nothing because new data arrives through onLoadComplete, which replaces
     * this.widget before notifying the host.
     */
    @Override
    public void onDataSetChanged() {
    }
}
