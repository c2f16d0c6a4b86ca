/*
 * Base wrapper around a Toolbar that the toolbar subclasses extend. It installs a default back
 * icon and offers layout inflation into the toolbar for subclasses. It also forwards navigation,
 * title, menu and background calls to the wrapped Toolbar. Subclasses override the two title
 * setters to target their own title views.
 */
package com.selsatix.task.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selsatix.task.utils.ThemeUtils;

public class ToolbarHelper {

    /**
     * Shared with subclasses, which use it to find inflated views and open menus.
     */
    protected Toolbar toolbar;

    public ToolbarHelper(Toolbar toolbar) {
        this.toolbar = toolbar;
        // Subclasses that want a different icon must set it after this super call.
        toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(toolbar.getContext()));
    }

    /**
     * The layout is inflated without a parent and added as a toolbar child. Subclasses call this
     * before looking up views via the toolbar.
     */
    protected final void inflateLayout(Context context, int resId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View childView = inflater.inflate(resId, null);
        toolbar.addView(childView);
    }

    public final void setNavigationClickListener(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public final void setNavigationIcon(Drawable drawable) {
        toolbar.setNavigationIcon(drawable);
    }

    /**
     * Default writes the Toolbar's built-in title; overridden where a custom title view exists.
     */
    public void setTitleRes(int resId) {
        toolbar.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public final void inflateMenu(int menuRes) {
        toolbar.inflateMenu(menuRes);
    }

    public final void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        toolbar.setOnMenuItemClickListener(listener);
    }

    /**
     * Returns null when the toolbar has no menu or when no item has the given id.
     */
    public final MenuItem findMenuItem(int resId) {
        Menu menu = toolbar.getMenu();
        if (menu == null) {
            return null;
        }

        return menu.findItem(resId);
    }

    /**
     * Silently does nothing when there is no menu.
     */
    public final void removeMenuItem(int resId) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            menu.removeItem(resId);
        }
    }

    /**
     * Takes a color resource id and resolves it against the toolbar's context, not a raw color
     * value.
     */
    public final void setBackgroundColor(int colorResId) {
        toolbar.setBackgroundColor(ContextCompat.getColor(toolbar.getContext(), colorResId));
    }
}
