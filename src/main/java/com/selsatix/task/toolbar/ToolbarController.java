/*
 * Base for toolbar controllers that own a Toolbar, a ToolbarPresenter and an optional
 * ToolbarListener for the task screens. Subclasses supply bindToolbar, which the constructor calls
 * to set the toolbar, and bindListeners, which must create the presenter before any method that
 * delegates to it. updateMenu picks a menu from the host's state: on a tablet showing
 * MeTaskActivity it rebuilds the toolbar menu, elsewhere it only calls the onShow or onHide hooks.
 */
package com.selsatix.task.toolbar;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.ActivityHost;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.controller.ToolbarPresenter;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.resources.R;

public abstract class ToolbarController {

  protected Toolbar toolbar;

  protected ToolbarListener listener;

  ActivityHost host;
  public ToolbarPresenter presenter;

  /**
   * bindToolbar is an overridable call made while the subclass is still being constructed, so it
   * should only set inherited fields such as toolbar.
   */
  ToolbarController(ActivityHost host, View previewBar) {
    this.host = host;
    bindToolbar(previewBar);
  }

  public final void refreshMenu() {
    toolbar.showOverflowMenu();
  }

  protected abstract void bindToolbar(View previewBar);

  public abstract void bindListeners();

  public final void updateMenu(long filterOrCtgId) {
    // Only the tablet task screen gets a real menu here; other hosts fall through to onShow or
    // onHide.
    if (ActivityUtils.isTablet(SelsaTixApplicationBase.getInstance()) && host.getActivity() instanceof MeTaskActivity) {
      // Read-only hosts and locked tasks get the none_options menu, and trash lists get
      // trash_list_options; both clear the old items first.
      if (host.isReadOnly() || ReminderUtils.isLocked(host.task)) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
          menu.clear();
        }
        toolbar.inflateMenu(R.menu.none_options);
      } else if (host.isTrashList()) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
          menu.clear();
        }
        toolbar.inflateMenu(R.menu.trash_list_options);
      } else {
        Menu menu = toolbar.getMenu();
        if (menu == null) {
          return;
        }

        // A menu with 0 or 2 items is replaced by the full task menu; any other size is kept, so
        // repeated calls reuse the inflated items.
        if (menu.size() == 0 || menu.size() == 2) {
          menu.clear();
          toolbar.inflateMenu(R.menu.task_single_activity_options);
        }

        MenuItem item = toolbar.getMenu().findItem(R.id.mode);
        if (item != null) {
          if (ReminderUtils.isNoteTask(host.task)) {
            item.setVisible(false);
          } else {
            item.setVisible(true);
            if (host.isTextMode()) {
              item.setTitle(R.string.btn_text);
            } else {
              item.setTitle(R.string.btn_checklist);
            }
          }
        }

        if (ReminderUtils.isNoteTask(host.task)) {
          // These findItem calls have no null check, so the current menu must contain attachment,
          // add, copy and location.
          menu.findItem(R.id.attachment).setVisible(false);
        } else {
          menu.findItem(R.id.attachment).setVisible(true);
        }

        // Add is hidden on assigned, special and completed lists, while copy below is hidden only
        // on assigned and completed lists, so a special list still allows copy.
        if (SpecialListIds.isAssignedListId(filterOrCtgId) ||
            SpecialListIds.isSpecialListId(filterOrCtgId) ||
            SpecialListIds.isCompletedListId(filterOrCtgId)) {
          menu.findItem(R.id.add).setVisible(false);
        } else {
          menu.findItem(R.id.add).setVisible(true);
        }

        if (SpecialListIds.isAssignedListId(filterOrCtgId) ||
            SpecialListIds.isCompletedListId(filterOrCtgId)) {
          menu.findItem(R.id.copy).setVisible(false);
        } else {
          menu.findItem(R.id.copy).setVisible(true);
        }

        boolean isSupported = AppUtils.isLocationSupported();

        menu.findItem(R.id.location).setVisible(isSupported);

        // Applies the listener's pomodoro choice after the rest of the menu is set.
        updatePomodoroMenuItem();

        //print
        MenuItem printItem = menu.findItem(R.id.print);
        AppUtils.configurePrintItem(host.getActivity(), printItem);
      }
    } else {
      if (host.isReadOnly() || ReminderUtils.isLocked(host.task)) {
        onHide();
      } else {
        onShow();
      }
    }
  }

  public final void updatePomodoroMenuItem() {
    Menu menu = toolbar.getMenu();
    if (menu == null) {
      return;
    }
    MenuItem item = menu.findItem(R.id.pomodoro_timer);
    if (item != null) {
      // Reaches the listener without a null check, so setListener must have been called whenever
      // the menu has a pomodoro item.
      if (listener.canShowMenu()) {
        item.setVisible(true);
      } else {
        item.setVisible(false);
      }
    }
  }

  public final void setNavigationEnabled(boolean enabled) {
    // Toggles the presenter's share control, not a navigation icon.
    presenter.setShareVisible(enabled);
  }

  public final void setTitle(String title) {
    presenter.setTitle(title);
  }

  public final void setTitleRes(int resid) {
    // Resolves the string with the toolbar's context, then reuses the presenter's title path.
    presenter.setTitle(toolbar.getContext().getString(resid));
  }

  public final void setSubtitle(String subtitle) {
    // The subtitle is written into the presenter's titleText view.
    ViewUtils.setText(presenter.titleText, subtitle);
  }

  public final void setMenuEnabled(boolean enabled) {
    // Toggles the presenter's assign control.
    presenter.setAssignVisible(enabled);
  }

  public final void setListener(ToolbarListener listener) {
    this.listener = listener;
  }

  public final void clearListener() {
    this.listener = null;
  }

  /**
   * No-op by default; subclasses override it to show their own views.
   */
  protected void onShow() {

  }

  protected void onHide() {

  }

  /**
   * Each subclass decides whether an outside visibility change reaches its toolbar.
   */
  public abstract void setVisibility2(int visibility);

  /**
   * Callbacks for toolbar events; implementations receive them only while set through setListener.
   */
  public interface ToolbarListener {

    void onBackClick();

    void onGotoDetailClick();

    /**
     * Receives the selected MenuItem's id, for example R.id.copy.
     */
    void onMenuItemSelected(int menuItemResId);

    void onNavigationClick();

    void onActionClick();

    boolean canShowMenu();

    void onViewClick(View navigationView);
  }
}
