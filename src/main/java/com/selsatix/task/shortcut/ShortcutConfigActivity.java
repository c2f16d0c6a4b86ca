/*
 * Shows the shortcut configuration dialog and stores what it returns. onCreate reads the current
 * user's saved shortcut string and hands it to ShortcutConfigDialog, which calls back
 * saveShortcuts or onCancel through ShortcutConfigView. saveShortcuts passes the list to
 * ShortcutHelper when AppUtils reports support, and writes it as JSON under the same per-user key.
 */
package com.selsatix.task.shortcut;

import android.os.Bundle;
import android.view.Window;

import androidx.core.app.FragmentDialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.LockCommonActivity;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShortcutConfigActivity extends LockCommonActivity implements ShortcutConfigDialog.ShortcutConfigView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyNoActionBarStyle(this);

        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);


        final PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        String currentUserId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
        // The key ends with the current user's title, so each account keeps its own list;
        // "default" is returned when nothing is stored yet.
        final String shortcutValue = preferencesHelper.getString4(
                "app_shortcuts_value" + currentUserId, "default");
        ShortcutConfigDialog dialog = ShortcutConfigDialog.
                newInstance(shortcutValue);
        FragmentDialogUtils.showDialog(dialog, getSupportFragmentManager(), "ShortcutConfigDialog");

    }

    @Override
    public final void saveShortcuts(List<SidebarNode> list) {
        // ShortcutHelper gets a separate copy, while the JSON below is built from the caller's
        // list.
        List<SidebarNode> nodes = new ArrayList<>();
        nodes.addAll(list);
        if (AppUtils.isShortcutSupported()) {
            ShortcutHelper.updateShortcuts(this, nodes);
        }

        Gson gson = JsonFactory.createGson();
        // The TypeToken keeps the generic element type so Gson writes the list as a collection of
        // ShortcutInfoItem records.
        Type collectionType = new TypeToken<Collection<ShortcutInfoItem>>() {}.getType();
        String meta = gson.toJson(ShortcutInfoItem
                .listItemDataList2ShortcutInfoList(list), collectionType);
        PreferencesHelper.getInstance().setString("app_shortcuts_value" +
                SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title, meta);
    }

    @Override
    public final void onCancel() {
        finish();
    }
}
