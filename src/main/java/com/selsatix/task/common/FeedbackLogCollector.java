/*
 * Builds a feedback email with device details and recent logcat output attached. collectLogs runs
 * "logcat -d" and fills logLines. sendFeedbackEmail calls saveFeedbackFile, which writes a device
 * header plus those lines to files/feed_backs/content.txt. It then offers one ACTION_SEND intent,
 * carrying that file, for each app that handles mailto. Call collectLogs first; otherwise the file
 * holds only the header.
 */
package com.selsatix.task.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task3;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DensityUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FeedbackLogCollector {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String TAG = FeedbackLogCollector.class.getSimpleName();
    private Context context;
    private SharedPreferences prefs;
    private ArrayList<String> logLines;
    private Pattern crashPattern;
    private String packageName;

    public FeedbackLogCollector(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        // Dots in the package name are escaped so they match literally. A line such as "...
        // E/AndroidRuntime( 1234): at com.selsatix.task.Foo.bar" matches when the package is
        // com.selsatix.task.
        this.crashPattern = Pattern.compile(String.format("(.*)E\\/AndroidRuntime\\(\\s*\\d+\\)\\:\\s*at\\s%s.*", this.packageName.replace(".", "\\.")));
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences("LogCollector", 0);
        this.logLines = new ArrayList<String>();
    }

    //read local logs
    public final boolean collectLogs() {
        ArrayList<String> logBuffer = logLines;
        // The full command is "logcat -d -v time -s GoogleTaskActivity -s *:E"; each entry becomes
        // its own argument.
        final String[] filterSpecs = {"-s", "GoogleTaskActivity", "-s", "*:E"};
        String formatSpec = "time";
        String bufferName = null;
        // Each call starts from an empty buffer, so lines from earlier calls are not repeated.
        logBuffer.clear();

        ArrayList<String> args = new ArrayList<String>();
        args.add("-v");
        args.add(formatSpec);

        for (String filterSpec : filterSpecs) {
            args.add(filterSpec);
        }

        try {
            ArrayList<String> cmds = new ArrayList<String>();
            cmds.add("logcat");
            cmds.add("-d");

            cmds.addAll(args);
            AppLog.logInfo(TAG, cmds.toString());

            // -d makes logcat dump the current buffer and exit, so the read loop below reaches end
            // of stream instead of blocking.
            Process process = Runtime.getRuntime().exec(cmds.toArray(new String[cmds.size()]));

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    logBuffer.add(line);
                }
            } finally {
                try {
                    reader.close();
                } finally {
                    // Nested finally destroys the process even if closing the reader throws.
                    process.destroy();
                }
            }

        } catch (IOException e) {
            AppLog.logErrorThrowable(TAG, String.format("collectAndSendLog failed - format:%s, buffer:%s, filterSpecs:%s", formatSpec, bufferName, filterSpecs), e);
        }

        // True when at least one line was read; on IOException, lines read before the failure are
        // kept.
        return logBuffer.size() > 0;
    }

    public final void sendFeedbackEmail(String mailAddress, String subject) {
        Uri androidbug = null;
        // saveFeedbackFile returns true only after content.txt has been written and flushed;
        // otherwise the email goes out without an attachment.
        boolean hasAttachment = saveFeedbackFile();
        if (hasAttachment) {
            File internalCacheDir = new File(context.getFilesDir(), "feed_backs");
            File file = new File(internalCacheDir, "content.txt");

            // URI for the same files/feed_backs/content.txt path that saveFeedbackFile writes.
            androidbug = DensityUtils.getUriForFile(context, file);

        }

        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("*/*");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The read grant lets the chosen app open the EXTRA_STREAM URI.
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            if (androidbug != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, androidbug);

                DensityUtils.grantUriPermission(androidbug, emailIntent);
            }

            // 列出所有能处理mailto的应用，逐个生成发送邮件的Intent供选择
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(mIntent, PackageManager.GET_RESOLVED_FILTER | PackageManager.MATCH_DEFAULT_ONLY);
            if (androidbug != null) {
                DensityUtils.grantUriPermissions(resInfo, context, androidbug);
            }


            List<Intent> targetIntents = new ArrayList<Intent>();
            for (ResolveInfo resolveInfo : resInfo) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                Intent target = new Intent(emailIntent);
                target.setPackage(activityInfo.packageName);
                target.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                targetIntents.add(target);

            }

            // The first target is the chooser's main intent and the rest are extra initial
            // intents. With no matching app, remove(0) throws IndexOutOfBoundsException, which the
            // catch turns into the "cannot find email app" Toast.
            Intent chooser = Intent.createChooser(targetIntents.remove(0), subject);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
            context.startActivity(chooser);

        } catch (Exception e) {
            Toast.makeText(context, R.string.cannot_find_email_app, Toast.LENGTH_SHORT).show();
            AppLog.logErrorThrowable(TAG, e.getMessage(), e);
        }
    }

    private boolean saveFeedbackFile() {
        ArrayList<String> logBuffer = logLines;

        Task3 currentTask = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentTask();
        // With a priority, marked follows isPinned. Without one, marked is true only when the task
        // is pinned and priority is 0; otherwise it is false. For example, an unpinned task
        // without a priority gives false, and a true value adds "-DB" to the Model line.
        boolean marked = currentTask.hasPriority() ? currentTask.isPinned()
                : currentTask.isPinned() ? currentTask.priority == 0 : false;

        StringBuilder builder = new StringBuilder();
        // The header starts with two line separators, then Carrier, Model, Firmware and Channel
        // lines. "_tt" or "_dd" is appended directly to the Channel value, after "android_" and
        // the channel.
        builder.append(LINE_SEPARATOR)
                .append(LINE_SEPARATOR)
                .append(String.format("Carrier:%s\nModel:%s\nFirmware:%s\nChannel:%s", Build.BRAND, Build.MODEL + (marked ? "-DB" : ""), Build.VERSION.RELEASE, "android_" + AppUtils.getChannel()))
                .append(AppUtils.isSelsaTixApp() ? "_tt" : "_dd");

        for (String logLine : logBuffer) {
            builder.append(LINE_SEPARATOR).append(logLine);
        }

        String content = builder.toString();
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        File internalCacheDir = new File(context.getFilesDir(), "feed_backs");
        if (!internalCacheDir.exists()) {
            // mkdir creates only the last level; it relies on getFilesDir already existing.
            if (!internalCacheDir.mkdir()) {
                return false;
            }
        }

        File file = new File(internalCacheDir, "content.txt");

        BufferedWriter writer = null;
        try {
            // FileWriter truncates content.txt, so each send replaces the previous file.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Reached only after an IOException while writing; the caller then sends without an
        // attachment.
        return false;
    }

}
