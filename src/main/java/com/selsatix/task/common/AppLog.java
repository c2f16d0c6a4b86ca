/*
 * Static wrappers around android.util.Log, each tied to a fixed tag or a caller's tag. Most
 * methods write only while enabled is true. logError, logErrorThrowable and its aliases,
 * logWarningException and logSyncErrorAlways write regardless of enabled. logEvent and logScreen
 * can also show a Toast, based on a stored preference.
 */
package com.selsatix.task.common;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;

/**
 * AppLog<br/>
 * 根据 enabled 判断是否打印log信息
 */
@SuppressWarnings("StringConcatenationMissingWhitespace")
public abstract class AppLog {
    /**
     * The main switch for logging; the always-written methods listed above ignore it.
     */
    public static boolean enabled;

    /**
     * Read by the sync handlers to decide whether to build their log lines. Nothing sets it
     * here; whoever turns on enabled turns this on too.
     */
    public static boolean DEBUG;

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            // A null or empty msg is passed as "", so Log never receives a null message.
            Log.i(tag, TextUtils.isEmpty(msg) ? "" : msg);
        }
    }

    /**
     * Under the plain "SelsaTix" tag.
     */
    public static void logInfo(String msg) {
        if (enabled) {
            Log.i("SelsaTix", TextUtils.isEmpty(msg) ? "" : msg);
        }
    }

    /**
     * The same as logInfo.
     */
    public static void log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, TextUtils.isEmpty(msg) ? "" : msg);
        }
    }

    /**
     * The same as logDebug.
     */
    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, TextUtils.isEmpty(msg) ? "" : msg);
        }
    }

    /**
     * Returns the value from Log.d, or 0 when disabled. String.format runs only when enabled, so a
     * bad format string fails only then.
     */
    public static int logDebugFormat(String tag, String format, Object... args) {
        if (enabled) {
            return Log.d(tag, String.format(format, args));
        }
        return 0;
    }

    /**
     * Not gated by enabled: error lines are always written.
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, TextUtils.isEmpty(msg) ? "" : msg);
    }

    public static void logErrorThrowable(String tag, String msg, Throwable ex) {
        Log.e(tag, msg, ex);
    }

    /**
     * The same as logErrorThrowable: always written.
     */
    public static void logError(String tag, String msg, Throwable ex) {
        logErrorThrowable(tag, msg, ex);
    }

    /**
     * The same as logErrorThrowable: always written.
     */
    public static void e(String tag, String msg, Throwable ex) {
        logErrorThrowable(tag, msg, ex);
    }

    /**
     * The same as logErrorThrowable: always written.
     */
    public static void logException(String tag, String msg, Throwable ex) {
        logErrorThrowable(tag, msg, ex);
    }

    /**
     * Always written, at warning priority, with the exception's stack trace.
     */
    public static void logWarningException(String tag, String msg, Exception ex) {
        Log.w(tag,  TextUtils.isEmpty(msg) ? "" : msg, ex);
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag,TextUtils.isEmpty(msg) ? "" : msg);
        }
    }


    /**
     * The same as logWarn.
     */
    public static void logWarning(String tag, String msg) {
        logWarn(tag, msg);
    }

    /**
     * From here on, msg goes to Log unchanged, without the null-to-"" substitution that the
     * tag-taking methods use.
     */
    public static void logSync(String msg) {
        if (enabled) {
            Log.i("SelsaTix.Sync", msg);
        }
    }

    public static void logSyncError(String msg) {
        if (enabled) {
            Log.e("SelsaTix.Sync", msg);
        }
    }

    public static void logSyncErrorAlways(String msg) {
        Log.e("SelsaTix.Sync", msg);
    }

    public static void logSyncStatus(String msg) {
        if (enabled) {
            Log.i("SelsaTix.SyncStatus", msg);
        }
    }

    /**
     * Written at error priority, under the SyncOrder tag.
     */
    public static void logSyncOrder(String msg) {
        if (enabled) {
            Log.e("SelsaTix.SyncOrder", msg);
        }
    }



    public static void logMultiReminder(String msg) {
        if (enabled) {
            Log.i("SelsaTix.MultiReminder", msg);
        }
    }

    public static void logItemReminder(String msg) {
        if (enabled) {
            Log.i("SelsaTix.ItemReminder", msg);
        }
    }
    /**
     * Gated once here; the inner logError does not check enabled again.
     */
    public static void logEventReminder(String msg) {
        if (enabled) {
            logError("SelsaTix.EventReminder",msg);
        }
    }

    /**
     * Makes two independent checks: the log line depends on enabled, and the Toast depends only on
     * the analytics-toast preference. The Toast text matches the logged text, for example
     * "CATEGORY: a, ACTION: b, EVENT: c".
     */
    public static void logEvent(String category, String acton, String event) {
        if (enabled) {
            Log.i("SelsaTix.EVENT", "CATEGORY: " + category + ", ACTION: " + acton + ", EVENT: " + event);
        }

        if (PreferencesHelper.getInstance().getShowAnalyticsToast()) {
            Toast.makeText(SelsaTixApplicationBase.getInstance(), "CATEGORY: " + category + ", ACTION: " + acton + ", EVENT: " + event, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same pattern as logEvent: the logged line and the Toast are controlled separately, and the
     * Toast shows the view name alone.
     */
    public static void logScreen( String viewName) {
        if (enabled) {
            Log.i("SelsaTix.SCREEN", viewName);
        }

        if (PreferencesHelper.getInstance().getShowAnalyticsToast()) {
            Toast.makeText(SelsaTixApplicationBase.getInstance(), viewName, Toast.LENGTH_SHORT).show();
        }
    }

    public static void logMessage(String msg) {
        if (enabled) {
            Log.i("SelsaTix.Message", msg);
        }
    }

    public static void logTrace(String msg) {
        if (enabled) {
            Log.d("SelsaTix.Trace", msg);
        }
    }

    public static void logSendBroadcast(String msg) {
        if (enabled) {
            Log.e("SelsaTix.SendBoardCast", msg);
        }
    }

    public static void logAndroidO(String msg) {
        if (enabled) {
            Log.e("SelsaTix.AndroidO", msg);
        }
    }

    /**
     * When intent is non-null, a suffix is appended to msg, for example " [ Action: X; Data: Y;
     * Extras: Z] ". The line is written under the AndroidO tag.
     */
    public static void logIntentError(String msg,Intent intent) {
        if (enabled) {
            String msgExt = null;
            if (intent != null){
                msgExt = " [ Action: " + intent.getAction();
                msgExt += "; Data: " + intent.getData();
                msgExt += "; Extras: " + intent.getExtras();
                msgExt += "] ";
            }
            Log.e("SelsaTix.AndroidO",msg + msgExt);
        }
    }

    public static void logCalendarSync(String msg) {
        if (enabled) {
            Log.i("SelsaTix.CalendarSync", msg);
        }
    }

    public static void logReminder(String msg) {
        if (enabled) {
            Log.e("SelsaTix.Reminder", msg);
        }
    }

    public static void logStatistic(String msg) {
        if (enabled) {
            Log.e("SelsaTix.Statistic",msg);
        }
    }

    public static void logOrderInDate(String msg) {
        if (enabled) {
            Log.e("SelsaTix.OrderInDate",msg);
        }
    }
    public static void logOrderInList(String msg) {
        if (enabled) {
            Log.e("SelsaTix.OrderInList",msg);
        }
    }

    public static void logTabView(String msg) {
        if (enabled) {
            Log.d("SelsaTix.TabView",msg);
        }
    }

    public static void logRepeatInstance(String msg) {
        if (enabled) {
            Log.e("SelsaTix.RepeatInstance",msg);
        }
    }

    public static void logRepeatEditor(String msg) {
        if (enabled) {
            Log.e("SelsaTix.RepeatEditor",msg);
        }
    }

    public static void logSyncAttachment(String msg) {
        if (enabled) {
            Log.e("SelsaTix.SyncAttFile", msg);
        }
    }
}
