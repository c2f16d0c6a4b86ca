/*
 * Builds the sorted list of share destinations for a send intent. queryActivities asks the
 * PackageManager for default-category activities that match a copy of the intent. It drops any
 * activity that needs a permission not granted to "com.selsatix.task", and any from
 * "cn.selsatix.task". buildTargets then keeps the leading entries that share the first entry's
 * priority and default flag. groupByLabel turns runs of equal labels into ShareTarget objects,
 * each ranked by buildPackageOrder; the order store is applied and ShareTargetComparator sorts the
 * result. Each public entry point returns an empty list rather than null when nothing matches.
 */
package com.selsatix.task.send;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.send.ShareModel.ShareTarget;
import com.selsatix.task.service.ShareOrderStore;
import com.selsatix.task.utils.AppUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShareAppResolver {
    /**
     * Taken from the application singleton once per resolver; every query, label load and
     * permission check in this class goes through it.
     */
    private PackageManager packageManager = SelsaTixApplicationBase.getInstance().getPackageManager();
    private ShareOrderStore orderStore = new ShareOrderStore();

    //国内、国外常用app
    private static final String[] internationalApps = new String[]{"com.facebook.katana",
            "com.twitter.android", "com.google.android.apps.plus", "com.joelapenna.foursquared",
            "com.linkedin.android", "free.reddit.news", "com.yammer.v1"};
    /**
     * Together with internationalApps, fixes the rank buildPackageOrder gives to well-known
     * packages: 7 international entries and 9 Chinese ones.
     */
    private static final String[] chineseApps = new String[]{"com.sina.weibo", "com.tencent.WBlog",
            "com.tencent.mobileqq", "com.qzone", "com.tencent.mm", "com.renren.mobile.android",
            "com.kaixin001.activity", "com.cola.twisohu", "com.netease.wb"};

    /**
     * A null or empty query result yields a new empty list, so buildTargets, which reads index 0
     * without checking, only ever receives a non-empty list.
     */
    public final ArrayList<ShareTarget> getShareTargets(Intent targetIntent) {
        List<ResolveInfo> infos = queryActivities(targetIntent);
        if (infos != null && !infos.isEmpty()) {
            return buildTargets(infos);
        } else {
            return new ArrayList<ShareTarget>();
        }
    }

    public final ArrayList<ShareTarget> getEmailTargets(Intent targetIntent) {
        // Changes the caller's intent. queryActivities then sees the mailto scheme and queries a
        // plain ACTION_SENDTO mailto: intent instead, so only email-capable activities match and
        // the intent's other contents play no part in the query.
        targetIntent.setData(Uri.parse("mailto:"));
        return getShareTargets(targetIntent);
    }

    public final ArrayList<ShareTarget> getFilteredShareTargets(Intent targetIntent) {
        List<ResolveInfo> infos = queryActivities(targetIntent);

        final List<ResolveInfo> filterInfos = new ArrayList<ResolveInfo>();

        // only the first matching activity is kept
        if (infos != null) {
            for (final ResolveInfo info : infos) {
                if (ShareFilter.isSupported(info)) {
                    filterInfos.add(info);
                    break;
                }
            }
        }

        // At most one entry reaches buildTargets, so the result holds at most one target.
        if (filterInfos.isEmpty()) {
            return new ArrayList<ShareTarget>();
        } else {
            return buildTargets(filterInfos);
        }
    }

    /**
     * 构造要显示的Target
     */
    private ArrayList<ShareTarget> buildTargets(List<ResolveInfo> resolveInfos) {
        ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();
        ResolveInfo first = resolveInfos.get(0);
        int size = resolveInfos.size();
        //从第一个priority或default不一致的开始全部去除
        for (int i = 1; i < size; i++) {
            ResolveInfo info = resolveInfos.get(i);
            // On the first mismatch the inner loop deletes index i and everything after it, which
            // leaves i equal to size and ends the outer loop. For example, priorities 5,5,0,5 with
            // equal isDefault keep only the first two entries. The list from queryActivities is
            // edited in place.
            if (first.priority != info.priority || first.isDefault != info.isDefault) {
                while (i < size) {
                    resolveInfos.remove(i);
                    size--;
                }
            }
        }

        List<ShareTarget> shareTargets = groupByLabel(resolveInfos);
        orderStore.applyOrder(shareTargets);

        // Targets with a time come first, newest first; the rest follow by priority, then by
        // label.
        Collections.sort(shareTargets, new ShareTargetComparator());

        targets.addAll(shareTargets);

        return targets;
    }

    /**
     * Only adjacent entries with equal labels form a group, so the same label separated by another
     * label yields two groups. Inside the loop a null label is replaced by the package name before
     * comparing.
     */
    private List<ShareTarget> groupByLabel(List<ResolveInfo> resolveInfos) {
        List<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
        Map<String, Integer> orderList = buildPackageOrder();

        ResolveInfo prevInfo = resolveInfos.get(0);
        int length = resolveInfos.size();
        int currentStart = 0;

        // known to be non-empty
        String prevLabel = loadLabelString(prevInfo);
        for (int i = 1; i < length; i++) {
            if (prevLabel == null) {
                prevLabel = prevInfo.activityInfo.packageName;
            }
            ResolveInfo currentInfo = resolveInfos.get(i);
            String currentLabel = loadLabelString(currentInfo);
            if (currentLabel == null) {
                currentLabel = currentInfo.activityInfo.packageName;
            }
            // A label change closes the group that ran from currentStart to i - 1 and starts a new
            // one at i. For example, labels A,A,B give groups [0..1] and [2..2], and the last
            // group is emitted after the loop.
            if (!currentLabel.equals(prevLabel)) {
                addGroupTargets(shareTargets, resolveInfos, currentStart, i - 1,
                        prevInfo, prevLabel, orderList);
                currentStart = i;
                prevInfo = currentInfo;
                prevLabel = currentLabel;
            }
        }

        // Final group
        addGroupTargets(shareTargets, resolveInfos, currentStart, length - 1, prevInfo, prevLabel,
                orderList);

        return shareTargets;
    }

    private String loadLabelString(ResolveInfo info) {
        CharSequence label = info.loadLabel(packageManager);
        return label == null ? null : label.toString();
    }

    /**
     * Adds one ShareTarget for each entry in the inclusive range start..end. Each target carries
     * the group's label and the rank of its own package from orderList, which is null for packages
     * outside the two built-in lists.
     */
    private void addGroupTargets(List<ShareTarget> targets,
                                 List<ResolveInfo> resolveInfos, int start, int end,
                                 ResolveInfo firstInfo, String prevLabel, Map<String, Integer> orderList) {
        // The range is inclusive at both ends: start 2 and end 4 give 3 entries.
        int length = end - start + 1;

        if (length == 1) {
            Integer order = orderList.get(firstInfo.activityInfo.packageName);
            targets.add(new ShareTarget(firstInfo, prevLabel, order));
            return;
        }

        // Multiple activities share the same label.
        boolean useLongLabels = false;

        CharSequence longLabel = firstInfo.activityInfo.applicationInfo.loadLabel(packageManager);
        // Use long labels if any application label is missing or duplicated.
        if (longLabel == null) {
            useLongLabels = true;
        }

        if (!useLongLabels) {
            Set<CharSequence> seenLongLabels = new HashSet<CharSequence>();
            seenLongLabels.add(longLabel);
            for (int i = start + 1; i <= end; i++) {
                ResolveInfo info = resolveInfos.get(i);
                longLabel = info.activityInfo.applicationInfo.loadLabel(packageManager);
                if (longLabel == null || seenLongLabels.contains(longLabel)) {
                    useLongLabels = true;
                    break;
                }
                seenLongLabels.add(longLabel);
            }
            seenLongLabels.clear();
        }

        for (int i = start; i <= end; i++) {
            ResolveInfo info = resolveInfos.get(i);
            Integer order = orderList.get(info.activityInfo.packageName);
            if (useLongLabels) {
                String packageName = info.activityInfo.packageName;
                targets.add(new ShareTarget(info, prevLabel, order));
            } else {
                info.activityInfo.applicationInfo.loadLabel(packageManager);
                targets.add(new ShareTarget(info, prevLabel, order));
            }
        }
    }

    /**
     * Ranks packages by their position in the locale's preferred list, followed by the other list.
     * In a Chinese locale com.sina.weibo gets 0 and com.facebook.katana gets 9; otherwise
     * com.facebook.katana gets 0 and com.sina.weibo gets 7. A fresh map is built on every grouping
     * pass.
     */
    private static Map<String, Integer> buildPackageOrder() {
        ArrayList<String> concatApps = new ArrayList<String>();
        if (AppUtils.isChineseLocale()) {
            concatApps.addAll(Arrays.asList(ShareAppResolver.chineseApps));
            concatApps.addAll(Arrays.asList(ShareAppResolver.internationalApps));
        } else {
            concatApps.addAll(Arrays.asList(ShareAppResolver.internationalApps));
            concatApps.addAll(Arrays.asList(ShareAppResolver.chineseApps));
        }

        final Map<String, Integer> orderList = new HashMap<String, Integer>();

        int i = 0;
        for (String app : concatApps) {
            orderList.put(app, i);
            i++;
        }
        return orderList;
    }

    private List<ResolveInfo> queryActivities(Intent targetIntent) {
        // Works on a copy with no explicit component, so the query lists every matching activity
        // and the caller's intent is left as it was.
        Intent tmpIntent = new Intent(targetIntent);
        tmpIntent.setComponent(null);

        //clear email filter
        if (tmpIntent.getData() != null && TextUtils.equals(tmpIntent.getData().getScheme(), "mailto")) {
            tmpIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        }

        // MATCH_DEFAULT_ONLY limits results to activities in the default category;
        // GET_RESOLVED_FILTER fills in the matched IntentFilter on each ResolveInfo.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(tmpIntent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

        // remove those without permission and those from the excluded package.
        if (infos != null) {
            // Walks backwards so removals don't shift entries still to visit. An activity that
            // declares a permission is kept only when "com.selsatix.task" holds it.
            for (int i = infos.size() - 1; i >= 0; i--) {
                ActivityInfo activityInfo = infos.get(i).activityInfo;
                int granted = PackageManager.PERMISSION_GRANTED;
                if (activityInfo.permission != null) {
                    granted = packageManager.checkPermission(activityInfo.permission,
                            "com.selsatix.task");
                }
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    infos.remove(i);
                } else if ("cn.selsatix.task".equals(activityInfo.packageName)) {
                    infos.remove(i);
                }
            }
        }
        return infos;
    }

    /**
     * Orders by ascending priority, then by label using the default locale's collator.
     */
    final class LabelComparator implements Comparator {
        private final Collator collator;

        public LabelComparator() {
            collator = Collator.getInstance();
            // PRIMARY strength compares base letters only, so differences in case or accents count
            // as equal.
            collator.setStrength(Collator.PRIMARY);
        }

        @Override
        public final int compare(Object lhs, Object rhs) {
            ShareTarget info = (ShareTarget) lhs;
            ShareTarget info1 = (ShareTarget) rhs;
            return compareLabels(info, info1);
        }

        public final int compareLabels(ShareTarget a1, ShareTarget a2) {
            if (a1.priority < a2.priority) {
                return -1;
            }
            if (a1.priority > a2.priority) {
                return 1;
            }

            // A missing label falls back to the activity's class name, so toString below never
            // runs on null.
            CharSequence label1 = a1.label;
            if (label1 == null) {
                label1 = a1.resolveInfo.activityInfo.name;
            }
            CharSequence label2 = a2.label;
            if (label2 == null) {
                label2 = a2.resolveInfo.activityInfo.name;
            }

            return collator.compare(label1.toString(), label2.toString());
        }
    }

    /**
     * Targets with a time sort before those without. When neither has a time, the label comparator
     * decides; when only one has a time, labels are never compared.
     */
    final class ShareTargetComparator implements Comparator {
        private LabelComparator labelComparator = new LabelComparator();

        @Override
        public final int compare(Object lhs, Object rhs) {
            ShareTarget a1 = (ShareTarget) lhs;
            ShareTarget a2 = (ShareTarget) rhs;
            Date date1 = a1.time;
            Date date2 = a2.time;
            if (date1 == null && date2 == null) {
                return labelComparator.compareLabels(a1, a2);
            }
            if (date1 == null) {
                return 1;
            }
            if (date2 == null) {
                return -1;
            }
            // Comparing date2 to date1 gives descending order, so the newest time sorts first.
            return date2.compareTo(date1);
        }

        public ShareTargetComparator() {
        }

    }

}
