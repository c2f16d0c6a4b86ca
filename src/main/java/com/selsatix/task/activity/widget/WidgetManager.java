/*
 * Keeps the process's live widget objects in one static map keyed by app widget id and drives
 * their lifecycle. updateWidgets resets widgets already in the map and builds missing ones through
 * getOrCreateWidget, which picks a class from the widget type and calls init(). removeWidgets
 * stops and unregisters widgets, then deletes their stored configs. The update and remove paths
 * hold the instance lock, so they do not interleave on the same WidgetManager.
 */
package com.selsatix.task.activity.widget;

import android.content.Context;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.service.TagDataService;
import com.selsatix.task.service.TagDataService.WidgetConfigMapper;
import com.selsatix.task.utils.ListUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WidgetManager {
  private static final String TAG = "q";

  private static WidgetManager instance = null;

  /**
   * Static and concurrent, so dump() can read it without the instance lock while updates run.
   */
  private static final Map<Integer, WidgetLifecycle> widgets = new ConcurrentHashMap<>();

  private TagDataService widgetService = new TagDataService();

  private WidgetManager() {
  }

  public static WidgetManager getInstance() {
    if (instance == null) {
      instance = new WidgetManager();
    }
    return instance;
  }

  public final void removeWidgets(int[] appWidgetIds) {
    synchronized (this) {
      // Ids with no live widget are skipped here, but their stored config is still deleted below.
      for (int appWidgetId : appWidgetIds) {
        WidgetManager.getInstance();
        WidgetLifecycle widget = getWidget(appWidgetId);
        if (widget != null) {
          widget.stop();
          widgets.remove(appWidgetId);
        }
      }
      // delete the stored configurations of the removed widgets
      TagDataService service = widgetService;
      List<Integer> ids = new ArrayList<>();
      for (int appWidgetId : appWidgetIds) {
        ids.add(Integer.valueOf(appWidgetId));
      }
      // ListUtils.map applies WidgetConfigMapper to each id, and deleteInTx removes the results in
      // one transaction.
      List configs = ListUtils.map(ids, new WidgetConfigMapper(service));
      service.dao.deleteInTx(configs);
    }
  }

  public final void updateWidgets(Context context, int[] appWidgetIds, int widgetType) {
    synchronized (this) {
      for (int appWidgetId : appWidgetIds) {
        AppLog.log(TAG, "updateWidgets: " + appWidgetId + ", widgetType: " + widgetType);

        WidgetManager.getInstance();
        WidgetLifecycle widget = getWidget(appWidgetId);
        if (widget != null) {
          DebugLog.log("widget updateWidgets widgetId:" + appWidgetId + ", reset");
          widget.reset();
        } else {
          // create widget
          DebugLog.log("widget updateWidgets widgetId:" + appWidgetId + ", isWidgetSetup");
          // A new widget already runs init() inside getOrCreateWidget, so only existing widgets
          // need reset().
          widget = getOrCreateWidget(context, appWidgetId, widgetType);
        }
      }
    }
  }

  public final synchronized WidgetLifecycle getOrCreateWidget(Context context, int appWidgetId, int widgetType) {
    WidgetManager.getInstance();
    WidgetLifecycle widget = getWidget(appWidgetId);
    if (widget == null) {
      AppLog.log(TAG, "Create task widget; ID: " + appWidgetId + ", widgetType: " + widgetType);
      // Types 4 and 7 both build an UndoneCountWidget; type 3 and unknown types leave widget null,
      // so nothing is stored or initialized and null is returned.
      switch (widgetType) {
        case 1:
          widget = new StandardWidgetFactory(context, appWidgetId);
          break;
        case 2:
          widget = new PageTurnWidget(context, appWidgetId);
          break;
        case 4:
          widget = new UndoneCountWidget(context, appWidgetId);
          break;
        case 5:
          widget = new DigestWidget(context, appWidgetId);
          break;
        case 6:
          widget = new MonthWidget(context , appWidgetId);
          break;
        case 7:
          widget = new UndoneCountWidget(context , appWidgetId);
          break;
        case 8:
          widget = new CompactWidgetRemoteViewsFactory(context , appWidgetId);
          break;
        default:
          break;
      }

      if (widget != null) {
        // The widget is stored before init(), so it stays registered even if init finds no config
        // or throws.
        widgets.put(appWidgetId, widget);
        widget.init();
      }
    }

    return widget;
  }

  private static WidgetLifecycle getWidget(int appWidgetId) {
    return widgets.get(appWidgetId);
  }

  public static void dump(PrintWriter wPrinter) {
    int num = 0;
    // Entries are numbered from 1 in map iteration order, which a ConcurrentHashMap does not tie
    // to widget id.
    for(WidgetLifecycle widget: widgets.values()) {
      num++;
      wPrinter.println("Widget #" + num);
      wPrinter.println("    " + widget.toString());
    }
  }
}
