/*
 * Runs a scrollable list home-screen widget. A ListWidgetLoader result arrives in onLoadComplete,
 * which stores it in the shared widget field, builds the outer layout and pushes it through
 * appWidgetManager. The list host then calls getCount and getViewAt, which read that same stored
 * model, so rows show whatever onLoadComplete last stored; onDataSetChanged loads nothing itself.
 * Each row is a group header label, a detailed item or a simple item, chosen by the wrapped model
 * and the showTaskDetail setting. A failed load goes through showError, while showErrorMessage
 * shows the error text and cancels the widget's click intents.
 */
package com.selsatix.task.activity.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.graphics.ColorUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.widget.item2.WidgetItem;
import com.selsatix.task.activity.widget.item.DetailedTaskViews;
import com.selsatix.task.activity.widget.item.SimpleTaskViews;
import com.selsatix.task.activity.widget.item.TaskItemBinder;
import com.selsatix.task.activity.widget.list.ListWidgetLoader;
import com.selsatix.task.activity.widget.list.ListWidgetModel;
import com.selsatix.task.adapter.group.GroupHeaderAdapter;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.duedate.LockNotifier;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.HabitAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;

import java.util.List;

public class StandardWidgetFactory extends BaseWidget implements RemoteViewsService.RemoteViewsFactory {

    private static final String logTag = "i";

    /**
     * Hands BaseWidget a list loader for this widget id; its results come back through
     * onLoadComplete.
     */
    public StandardWidgetFactory(Context context, int appWidgetId) {
        super(context, appWidgetId, new ListWidgetLoader(context, appWidgetId, 1));
    }

    /**
     * errorCode is used as a string resource id for the title text.
     */
    @Override
    protected final void showErrorMessage(RemoteViews widgetViews, int errorCode, boolean usePendingIntent) {
        // The settings button is hidden and the config and choice-list intents are cancelled only
        // when usePendingIntent is set. A cancelled PendingIntent can no longer be sent, so clicks
        // already wired to it stop working.
        if (usePendingIntent) {
            widgetViews.setViewVisibility(R.id.widget_title_setting, View.INVISIBLE);
            PendingIntent configPendingIntent = createActivityPendingIntent(
                    AppWidgetStandardConfigActivity.class);
            configPendingIntent.cancel();

            PendingIntent choicePendingIntent = createChoiceListPendingIntent();
            choicePendingIntent.cancel();
        }

        String errorText = context.getResources().getString(errorCode);
        widgetViews.setTextViewText(R.id.widget_title_text, errorText);
        widgetViews.setViewVisibility(R.id.widget_title_add, View.INVISIBLE);

        // The main and task intents can be null, hence the checks; both are cancelled whatever
        // usePendingIntent is.
        PendingIntent mainPendingIntent = createMainPendingIntent();
        if (mainPendingIntent != null) {
            mainPendingIntent.cancel();
        }

        PendingIntent taskPendingIntent = createTaskPendingIntent();
        if (taskPendingIntent != null) {
            taskPendingIntent.cancel();
        }
    }

    @Override
    public void onCreate() {
        AppLog.logDebug(logTag, "#onCreate(); widgetId: " + appWidgetId);
    }

    @Override
    public void onDataSetChanged() {
        // Nothing to do here
    }

    @Override
    public void onDestroy() {
        AppLog.logDebug(logTag, "#onDestroy(); widgetId: " + appWidgetId);
        // Stops the data listener so no load result arrives after the factory is gone.
        if (this.dataListener != null) {
            this.dataListener.cancel();
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when no model is stored, the load failed, or the lock-widget preference is on,
        // so the host shows the empty view set in onLoadComplete.
        if (widget == null || !((ListWidgetModel) widget).isSuccess()) {
            return 0;
        }
        if (PreferencesHelper.getInstance().isLockWidget()) {
            return 0;
        }
        return ((ListWidgetModel) widget).items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A null wrapper means the model is missing or the position is out of range, so the
        // loading view stands in for the row.
        ListItemWrapper wrapper = getItem(position);
        if (wrapper == null) {
            // Loading view is shown while the item is not available
            return getLoadingView();
        }

        ListItemWrapper item = getItem(position);
        // A wrapper with no model is a group header, and its sortEntry supplies the label text.
        boolean needShowHeader = item != null && item.model == null;

        if (needShowHeader) {
            SortEntry sort = wrapper.sortEntry;

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_label);

            views.setTextViewText(R.id.label, GroupHeaderAdapter.getItemLabel(sort));
            Resources resources = SelsaTixApplicationBase.getInstance().getResources();
            int labelBg;
            int textColor;
            // Theme 0 picks dark colors, 8 picks true black, and any other value picks light
            // colors, matching the background choice in onLoadComplete.
            if (widgetEntity.widgetTheme == 0) {
                labelBg = androidx.core.content.res.ResourcesCompat.getColor(resources,
                        R.color.foreground_color_dark, null);
                textColor = androidx.core.content.res.ResourcesCompat.getColor(resources,
                        R.color.textColorTertiary_dark, null);
            } else if (widgetEntity.widgetTheme == 8) {
                labelBg = context.getResources().getColor(R.color.list_section_bg_color_true_black);
                textColor = androidx.core.content.res.ResourcesCompat.getColor(resources,
                        R.color.textColorTertiary_true_black, null);
            } else {
                labelBg = context.getResources().getColor(R.color.list_section_bg_color_light);
                textColor = androidx.core.content.res.ResourcesCompat.getColor(resources,
                        R.color.textColorTertiary_light, null);
            }
            // The widget alpha replaces the label color's alpha channel, so an alpha of 128 on an
            // opaque color gives a half-transparent bar.
            views.setInt(R.id.label_layout, "setBackgroundColor",
                    ColorUtils.setAlphaComponent(labelBg, widgetEntity.getAlpha()));
            views.setTextColor(R.id.label, textColor);
            return views;
        }

        // The detail layout is used for every non-header row when showTaskDetail is set; otherwise
        // the simple layout further down is used.
        if (widgetEntity.showTaskDetail) {
            IListItemModel listItemModel = wrapper.model;
            DetailedTaskViews detailViews = new DetailedTaskViews(context.getPackageName(), R.layout.appwidget_scrollable_item_detail);
            WidgetItem detail = null;
            if (listItemModel instanceof TaskAdapterModel) {
                detail = WidgetItem.fromTaskDetail((TaskAdapterModel) listItemModel, themeHelper, widgetEntity, widgetEntity.showTaskDetail);
            } else if (listItemModel instanceof CalendarEventAdapterModel) {
                detail = WidgetItem.fromCalendarEventDetail((CalendarEventAdapterModel) listItemModel, widgetEntity, widgetEntity.showTaskDetail);
            } else if (listItemModel instanceof ChecklistAdapterModel) {
                detail = WidgetItem.fromChecklistDetail((ChecklistAdapterModel) listItemModel, widgetEntity, widgetEntity.showTaskDetail);
            } else if (listItemModel instanceof HabitAdapterModel) {
                detail = WidgetItem.fromHabit((HabitAdapterModel) listItemModel, widgetEntity);
            }
            // A model of any other type leaves detail null, and the detail layout is then returned
            // unbound.
            if (detail != null) {
                new TaskItemBinder(detailViews, detail).bind();
            }
            return detailViews;
        }

        IListItemModel item1 = wrapper.model;
        SimpleTaskViews simpleViews = new SimpleTaskViews(context.getPackageName(), R.layout.appwidget_scrollable_item);
        WidgetItem simple = null;
        // Same dispatch by model type as the detail branch, but with the compact builders.
        if (item1 instanceof TaskAdapterModel) {
            simple = WidgetItem.fromTask((TaskAdapterModel) item1, themeHelper, widgetEntity, 1, 15, 12);
        } else if (item1 instanceof CalendarEventAdapterModel) {
            simple = WidgetItem.fromCalendarEvent((CalendarEventAdapterModel) item1, widgetEntity, 15, 12);
        } else if (item1 instanceof ChecklistAdapterModel) {
            simple = WidgetItem.fromChecklistItem((ChecklistAdapterModel) item1, widgetEntity, 15, 12);
        } else if (item1 instanceof HabitAdapterModel) {
            simple = WidgetItem.fromHabit((HabitAdapterModel) item1, widgetEntity);
        }
        // An unknown model type returns the simple layout unbound.
        if (simple != null) {
            new TaskItemBinder(simpleViews, simple).bind();
        }

        return simpleViews;
    }

    /**
     * Returns null when no model is stored, the items list is null, or the position is outside
     * 0..size-1. For a three-item list, positions 0 to 2 pass, while 3 and -1 give null; an empty
     * list admits no position at all.
     */
    private ListItemWrapper getItem(int position) {
        List<ListItemWrapper> items = null;
        if (widget != null) {
            items = (List) ((ListWidgetModel) widget).items;
        }

        if (items != null && position >= 0 && position <= items.size() - 1) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Reuses the simple item layout as the placeholder row.
        return new RemoteViews(context.getPackageName(), R.layout.appwidget_scrollable_item);
    }

    @Override
    public int getViewTypeCount() {
        // getViewAt returns three layouts: the header label, the detail item and the simple item,
        // with the loading view reusing the simple one. The host needs this count to cover every
        // distinct layout.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // The ids are only positions and are declared unstable, because a position can hold a
        // different item after a reload.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public final void onLoadComplete(Object data) {
        ListWidgetModel model = (ListWidgetModel) data;
        if (DebugLog.isEnabled()) {
            DebugLog.log("widget standard onLoadComplete: " + model);
        }
        // Stored before the views are built, because getCount and getViewAt read this field when
        // the host refreshes the list.
        this.widget = model;

        RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_scrollable);
        widgetViews.setViewVisibility(R.id.widget_error_tip, View.GONE);

        // Set the RemoteViews to use for the collection list
        Intent widgetService = LockNotifier.getServiceIntent(
                context, appWidgetId, 1);
        // Binds the list view to the collection service intent for this widget id.
        widgetViews.setRemoteAdapter(R.id.task_list_view_id, widgetService);
        // Set the empty view to be displayed if the collection is empty.
        widgetViews.setEmptyView(R.id.task_list_view_id, R.id.widget_empty);

        // White is the default; theme 0 switches to dark and theme 8 to black, and the widget
        // alpha is then applied to whichever image is chosen.
        int widgetBg = R.drawable.widget_background_white;
        if (widgetEntity.widgetTheme == 0) {
            widgetBg = R.drawable.widget_background_dark;
        } else if (widgetEntity.widgetTheme == 8) {
            widgetBg = R.drawable.widget_background_black;
        }
        widgetViews.setImageViewResource(R.id.widget_bg_view, widgetBg);
        widgetViews.setInt(R.id.widget_bg_view, "setAlpha", widgetEntity.getAlpha());

        // The settings button is made visible and wired on every load. This undoes the hiding that
        // showErrorMessage does after an earlier failure.
        widgetViews.setViewVisibility(R.id.widget_title_setting, View.VISIBLE);
        PendingIntent pendingIntentSetting = createActivityPendingIntent(
                AppWidgetStandardConfigActivity.class);
        widgetViews.setOnClickPendingIntent(R.id.widget_title_setting, pendingIntentSetting);
        // Only a successful load wires the main, choice-list, row and add-task clicks; a failed
        // one shows the error instead.
        if (((ListWidgetModel) this.widget).isSuccess()) {
            PendingIntent mainPendingIntent = createMainPendingIntent();
            if (mainPendingIntent != null) {
                widgetViews.setOnClickPendingIntent(R.id.widget_empty, mainPendingIntent);
                widgetViews.setOnClickPendingIntent(R.id.click_to_main_area, mainPendingIntent);
            }
            PendingIntent choicePendingIntent = createChoiceListPendingIntent();

            widgetViews.setOnClickPendingIntent(R.id.widget_title_text, choicePendingIntent);
            widgetViews.setOnClickPendingIntent(R.id.widget_title_spinner, choicePendingIntent);

            Intent clickIntentTemplate = new Intent(context, WidgetItemBroadcastReceiver.class);
            // One broadcast template serves all rows, with request code 0 and FLAG_UPDATE_CURRENT.
            // Each row must supply a fill-in intent for its click to carry item data.
            PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
            widgetViews.setPendingIntentTemplate(R.id.task_list_view_id, clickPendingIntentTemplate);

            widgetViews.setTextViewText(R.id.widget_title_text, ((ListWidgetModel) this.widget).title);
            // Order 2 gets the no-tags empty text, and every other order gets the general empty
            // text.
            if (widgetEntity.getOrder() == 2) {
                widgetViews.setTextViewText(
                        R.id.widget_empty_text,
                        context.getResources().getString(R.string.empty_view_no_tags)
                );
            } else {
                widgetViews.setTextViewText(
                        R.id.widget_empty_text,
                        context.getResources().getString(R.string.gtawp_empty_text)
                );
            }

            PendingIntent taskPendingIntent = createTaskPendingIntent();
            widgetViews.setOnClickPendingIntent(R.id.widget_title_add, taskPendingIntent);

            // This themes by the theme number only on success; the call after the branch applies
            // the whole entity in both cases.
            ThemeUtils.applyTheme(widgetViews, widgetEntity.widgetTheme);
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.log("widget standard errorCode:" + ((ListWidgetModel) this.widget).errorCode);
            }
            showError(widgetViews, ((ListWidgetModel) this.widget).errorCode);
        }

        ThemeUtils.applyTheme(widgetViews, widgetEntity);
        // The host view is replaced first, and only then are the list rows told to refresh.
        appWidgetManager.updateAppWidget(appWidgetId, widgetViews);

        // Notifying makes the host call onDataSetChanged and then query getCount and getViewAt
        // again; the notice is skipped when AppUtils.shouldSkipDataChanged says so.
        if (!AppUtils.shouldSkipDataChanged()) {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.task_list_view_id);
        }
    }
}
