/*
 * Shared base for home-screen widgets: it ties one app widget id to its stored WidgetConfig and a
 * WidgetLoader, and builds the PendingIntents that widget views attach to taps. The constructor
 * registers the widget with its loader. init() then reads the config from TagDataService and
 * starts loading only when a config exists, reset() stops loading and re-runs init(), and stop()
 * halts loading. The intent builders other than createChoiceListPendingIntent, and
 * isSpecialList(), read widgetEntity, so they depend on init() having found a config. Subclasses
 * decide how an error message is drawn through showErrorMessage, which showError feeds from a
 * numeric error code.
 */
package com.selsatix.task.activity.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.dispatch.InnerDispatchDefaultModelActivity;
import com.selsatix.task.activity.widget.identity.FilterIdentity;
import com.selsatix.task.activity.widget.identity.ProjectGroupIdentity;
import com.selsatix.task.activity.widget.identity.ProjectIdentity;
import com.selsatix.task.activity.widget.identity.TagIdentity;
import com.selsatix.task.activity.widget.list.WidgetData;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.duedate.LockNotifier;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.TagDataService;
import com.selsatix.task.team.load.cache.AvatarLoader;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.StringUtils;

public abstract class BaseWidget<D extends WidgetData> implements WidgetLifecycle<D> {

    protected final Context context;
    protected final AppWidgetManager appWidgetManager;
    protected final int appWidgetId;
    /**
     * Set once in the constructor, which registers this widget on it right away; init, reset and
     * stop start and stop its loading.
     */
    protected com.selsatix.task.activity.widget.list.WidgetLoader<D> dataListener;
    /**
     * Stored configuration for appWidgetId, loaded in init(). It stays null when no config exists,
     * yet the intent builders other than createChoiceListPendingIntent, and isSpecialList(),
     * dereference it.
     */
    protected WidgetConfig widgetEntity;
    private final TagDataService widgetService;
    protected D widget;
    protected AvatarLoader themeHelper;

    public BaseWidget(Context context, int appWidgetId,
               com.selsatix.task.activity.widget.list.WidgetLoader<D> dataListener) {
        this.context = context;
        this.widgetService = new TagDataService();
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        this.appWidgetId = appWidgetId;
        this.dataListener = dataListener;
        // Registration happens here, before init(), so the loader already holds this widget when
        // startLoading() runs.
        this.dataListener.registerListener(0, this);
        this.themeHelper = new AvatarLoader(context);
    }

    @Override
    public final void init() {
        // Looks up the config stored for this app widget id; a widget with no saved configuration
        // gets no data load at all.
        this.widgetEntity = widgetService.getWidgetConfig(appWidgetId);

        if (widgetEntity == null) {
            DebugLog.log("widget conf error:" + getClass().getSimpleName());
            return;
        }

        this.dataListener.startLoading();

    }

    @Override
    public final void reset() {
        // Loading is stopped first so the config can be re-read; init() then restarts the loader
        // only if the config still exists, so a deleted config leaves the loader stopped.
        this.dataListener.stopLoading();
        init();
    }

    @Override
    public final void stop() {
        // Reads the field into a local once, and the null check lets stop() run even when no
        // loader is set.
        com.selsatix.task.activity.widget.list.WidgetLoader<D> dataListener = this.dataListener;
        if (dataListener != null) {
            dataListener.stopLoading();
        }
    }

    /**
     * Maps a single error code to a message: the codes are powers of two, 1 and 2 are shown as
     * critical while 4 through 32 are not. A code that is not exactly one of these, such as a
     * combined 6, reaches default and throws IllegalAccessError.
     */
    protected final void showError(RemoteViews views, int errorCode) {
        switch (errorCode) {
            case 1:
                showErrorMessage(views, R.string.unknown_error, true);
                return;
            case 2:
                showErrorMessage(views, R.string.widget_account_not_found, true);
                return;
            case 4:
                showErrorMessage(views, R.string.widget_message_list_closed, false);
                return;
            case 8:
                showErrorMessage(views, R.string.custom_smart_list_not_found, false);
                return;
            case 16:
                showErrorMessage(views, R.string.widget_tasklist_not_exist, false);
                return;
            case 32:
                showErrorMessage(views, R.string.folder_not_found, false);
                return;
            default:
                throw new IllegalAccessError("The widgetError :" + errorCode + " is unknown");

        }
    }

    /**
     * Draws the message into the given views; showError passes critical as true only for codes 1
     * and 2.
     */
    protected abstract void showErrorMessage(RemoteViews views, int messageResId, boolean critical);

    /**
     * Returns null when the config has no entity id; otherwise builds a task-list intent for the
     * entity and wraps it as an activity PendingIntent.
     */
    protected final PendingIntent createListPendingIntent() {
        WidgetConfig widgetEntity = this.widgetEntity;
        Intent intent;
        if (StringUtils.isEmpty((CharSequence) widgetEntity.entityId)) {
            intent = null;
        } else {
            String userId = widgetEntity.userId;
            // The theme type and the analytics action both come from the config's widget theme and
            // travel with the intent.
            int themeType = com.selsatix.task.utils.ThemeUtils.getThemeType(widgetEntity.widgetTheme);
            String analyticsAction = widgetEntity.getWidgetTheme().analyticsAction;
            // entityType picks how entityId is read: 0 and 1 parse it as a long for a project or a
            // filter, 2 and 3 pass the string for a tag or a project group, and any other type
            // falls back to the project branch.
            switch (widgetEntity.entityType) {
                case 0:
                    intent = LockNotifier.createTaskListIntent(userId, new ProjectIdentity(StringUtils.parseLongOrDefault(widgetEntity.entityId)),
                            Integer.valueOf(themeType), analyticsAction);
                    break;
                case 1:
                    intent = LockNotifier.createTaskListIntent(userId, new FilterIdentity(StringUtils.parseLongOrDefault(widgetEntity.entityId)),
                            Integer.valueOf(themeType), analyticsAction);
                    break;
                case 2:
                    intent = LockNotifier.createTaskListIntent(userId, new TagIdentity(widgetEntity.entityId),
                            Integer.valueOf(themeType), analyticsAction);
                    break;
                case 3:
                    intent = LockNotifier.createTaskListIntent(userId, new ProjectGroupIdentity(widgetEntity.entityId),
                            Integer.valueOf(themeType), analyticsAction);
                    break;
                default:
                    intent = LockNotifier.createTaskListIntent(userId, new ProjectIdentity(StringUtils.parseLongOrDefault(widgetEntity.entityId)),
                            Integer.valueOf(themeType), analyticsAction);
                    break;
            }
        }
        if (intent == null) {
            return null;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent has its
        // extras replaced rather than a new one being created.
        return PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the list picker for this widget, passing its id as extra_widget_id; unlike the other
     * builders it does not read widgetEntity, so it works before a config exists.
     */
    protected final PendingIntent createChoiceListPendingIntent() {
        Context context2 = this.context;
        int i = this.appWidgetId;
        Intent intent = new Intent();
        intent.putExtra("extra_widget_id", i);
        intent.setClass(context2, WidgetTaskListChoiceActivity.class);
        // Extras are not part of PendingIntent matching, so the intent's own URI form is set as
        // its data; this keeps intents for different widget ids distinct even though all use
        // request code 0.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context2, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected final PendingIntent createMainPendingIntent() {
        PendingIntent pendingIntent = null;
        WidgetConfig widgetEntity = this.widgetEntity;
        Intent intent;
        // Same empty-id rule as createListPendingIntent: no entity id means no intent and a null
        // result.
        if (TextUtils.isEmpty(widgetEntity.entityId)) {
            intent = null;
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK lets the activity start from the widget's non-activity context, and
            // CLEAR_TOP drops activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The target class is resolved against the application instance rather than
            // this.context.
            intent.setClass(SelsaTixApplicationBase.getInstance(), InnerDispatchDefaultModelActivity.class);
            intent.putExtra("userId", widgetEntity.userId);
            intent.putExtra("extra_name_entity_type", widgetEntity.entityType);
            // Only types 0 to 3 add an id extra; any other type sends just userId and the entity
            // type.
            switch (widgetEntity.entityType) {
                case 0:
                    // Project and filter ids go as longs, while tag and group ids (types 2 and 3)
                    // go as strings.
                    intent.putExtra("extra_name_project_id", StringUtils.parseLongOrDefault(widgetEntity.entityId));
                    break;
                case 1:
                    intent.putExtra("extra_filter_id", StringUtils.parseLongOrDefault(widgetEntity.entityId));
                    break;
                case 2:
                    intent.putExtra("extra_name_tag", widgetEntity.entityId);
                    break;
                case 3:
                    intent.putExtra("extra_name_project_group_all_task_sid", widgetEntity.entityId);
                    break;
            }
            intent.putExtra("widget_analytics_action", widgetEntity.getWidgetTheme().analyticsAction);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        }

        if (intent != null) {
            pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Generic launcher for a widget-owned screen: cls receives the app widget id and the analytics
     * action, and the intent URI is set as data so that per-widget intents stay distinct.
     */
    protected final PendingIntent createActivityPendingIntent(Class cls) {
        Intent intent = new Intent(this.context, cls);
        intent.putExtra("appWidgetId", this.appWidgetId);
        intent.putExtra("widget_analytics_action", this.widgetEntity.getWidgetTheme().analyticsAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected final boolean isSpecialList() {
        // Any entityType other than 0 counts as special; for type 0 the parsed id is checked
        // against SpecialListIds, so such a widget returns false only when its id is not a special
        // list id.
        return this.widgetEntity.entityType != 0 ? true : SpecialListIds.isSpecialListId(StringUtils.parseLongOrDefault(this.widgetEntity.entityId));
    }

    /**
     * The add button: the add-task screen, adding to the widget's list when it shows a project.
     */
    protected final PendingIntent createTaskPendingIntent() {
        Intent intent = new Intent(this.context, WidgetAddTaskActivity.class);
        intent.putExtra("appWidgetId", this.appWidgetId);
        // Only project widgets preselect a target list; filter, tag and group widgets open the add
        // screen without one.
        if (this.widgetEntity.entityType == 0) {
            intent.putExtra("extra_name_project_id", StringUtils.parseLongOrDefault(this.widgetEntity.entityId));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Setting the URI as data keeps each widget's add intent separate, since extras alone do
        // not distinguish PendingIntents.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
