/*
 * Displays ShareTarget entries as rows with an icon and a label. The package-level fields targets
 * and hidden control what it shows: while hidden is true getCount reports zero, and a null targets
 * list counts as empty. getView inflates or reuses a row, binds the target's label and its lazily
 * loaded icon, and blanks rows whose position lies past the list. Icons come from the package's
 * resources at the launcher's large-icon density, with the PackageManager's own icon loading as
 * the fallback.
 */
package com.selsatix.task.send;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.res.R;
import com.selsatix.task.send.ShareModel.ShareTarget;
import com.selsatix.task.view.DragView;

import java.util.List;

/**
 * Adapter to display share targets in a list.
 */
public class ShareListAdapter extends BaseAdapter {
    private final static String TAG = "wwwWwwwWwWWWWw";
    List<ShareTarget> targets;
    /**
     * Starts true, so the list shows no rows until this field is cleared.
     */
    boolean hidden = true;

    private final LayoutInflater inflater;

    DragView dragView;

    private PackageManager packageManager;

    /**
     * Density for icon drawables, read from ActivityManager's launcher large-icon density in the
     * constructor.
     */
    private Integer iconDensity = null;

    LinearLayout.LayoutParams itemParams;

    /**
     * Compared with itemParams.height in bindView. With the starting values (0 against
     * FILL_PARENT, which is -1), the params are applied unless one of them is changed.
     */
    int itemHeight = 0;

    Activity activity;

    final class ViewHolder {
        ImageView icon;

        TextView label;

        LinearLayout content;
    }

    @SuppressWarnings("deprecation")
    public ShareListAdapter(Activity context, DragView dragView) {
        this.activity = context;

        this.dragView = dragView;

        packageManager = this.activity.getPackageManager();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        iconDensity = activityManager.getLauncherLargeIconDensity();
    }

    /**
     * Does not check hidden, so a position is enabled whenever targets holds it.
     */
    @Override
    public boolean isEnabled(int position) {
        return targets != null && position < targets.size();
    }

    @Override
    public int getCount() {
        if (hidden) {
            return 0;
        }

        return targets == null ? 0 : targets.size();
    }

    @Override
    public Object getItem(int position) {
        return getTarget(position);
    }

    /**
     * Returns null for a missing list or an out-of-range position rather than throwing.
     */
    public final ShareTarget getTarget(int position) {
        return targets != null && position < targets.size() ? targets.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.send_list_item, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            // When the row has no holder tag, a fresh row is inflated and its child views are
            // looked up for this call.
            convertView = inflater.inflate(R.layout.send_list_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            holder.content = (LinearLayout) convertView.findViewById(R.id.share_item_content);
        }

        // Positions past the end bind a blank row with the label and icon hidden.
        if (position < targets.size()) {
            ShareTarget target = targets.get(position);

            bindView(holder, target);
        } else {
            bindView(holder, null);
        }
        return convertView;
    }

    private void bindView(ViewHolder holder, ShareTarget target) {
        if (target == null) {
            // Empty entry
            holder.label.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            // Set label
            holder.label.setText(target.label);
            if (itemParams.height != itemHeight) {
                holder.content.setLayoutParams(itemParams);
            }

            // Targets keyed facebook_invite_id get no icon set here. Other targets load their icon
            // once and keep it on the target for later binds.
            if (!"facebook_invite_id".equals(target.shareKey)) {
                if (target.icon == null) {
                    target.icon = loadIcon(target.resolveInfo);
                }

                holder.icon.setImageDrawable(target.icon);
            }
        }
    }

    private Drawable loadIcon(ResolveInfo info) {

        // resolve package resources package
        try {
            // First tries the resource package the resolver named, at launcher density; a null
            // result falls through to the activity's own package.
            if (info.resolvePackageName != null && info.icon != 0) {
                Drawable icon = loadIconForDensity(packageManager.getResourcesForApplication(info.resolvePackageName), info.icon);
                if (icon != null) {
                    return icon;
                }
            }
            // Get the icon from the activity's package
            int icon = info.getIconResource();
            if (icon != 0) {
                final String packageName = info.activityInfo.packageName;
                final Resources app = packageManager.getResourcesForApplication(packageName);
                final Drawable drawable = loadIconForDensity(app, icon);
                if (drawable != null) {
                    return drawable;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logErrorThrowable(TAG, "Couldn't find resources for package", e);
        }

        return info.loadIcon(packageManager);

    }

    @SuppressLint("NewApi")
    private Drawable loadIconForDensity(Resources resource, int icon) {
        if (iconDensity == null) {
            return null;
        }

        Drawable icon2 = null;
        // A missing resource leaves null, so loadIcon moves on to its next source.
        try {
            icon2 = resource.getDrawableForDensity(icon, iconDensity);
        } catch (Resources.NotFoundException ignore) {
        }

        return icon2;
    }
}
