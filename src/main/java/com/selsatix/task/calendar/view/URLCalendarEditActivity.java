/*
 * Shows one subscribed URL calendar and lets the user change its visibility or remove the
 * subscription. onCreate loads the profile by the id passed in the intent and closes the screen if
 * none is found; buildItems then renders the link, the calendar row and a header from that
 * profile. The row click opens a visibility dialog that writes the choice onto the profile and
 * saves it through the subscribe profile service, while the delete click asks for confirmation and
 * hands removal to CalendarRemover, finishing the screen on success.
 */
package com.selsatix.task.calendar.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.calendar.CalendarRemover;
import com.selsatix.task.calendar.CalendarRemoveClickListener;
import com.selsatix.task.calendar.view.adapter.ListItem;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.List;

public class URLCalendarEditActivity extends CalendarEditBaseActivity {

  // 主数据
  @SuppressWarnings("WeakerAccess") CalendarSubscribeProfile profile;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 读取日历Id
    long calendarSid = getIntent().getExtras().getLong("extra_calendar_sid");
    profile = SelsaTixApplicationBase.getInstance()
        .getCalendarSubscribeProfileService().getSubscribeProfile(calendarSid);
    // Returning here skips initAdapter and refreshItems, so buildItems is not reached from this
    // path with a null profile.
    if (profile == null) {
      // 无查询不到返回
      finish();
      return;
    }

    initAdapter();

    setToolbarTitle(getString(R.string.url_calendar_section));

    refreshItems();
  }

  @Override
  protected final void bindListeners() {
    // 列表点击事件
    adapter.itemClickListener = itemClickListener;

    // 删除订阅点击事件
    adapter.deleteClickListener = deleteClickListener;
  }

  @Override
  protected final List<ListItem> buildItems() {
    // Produces a fixed five-row list: link, gap, the single calendar row, a header labelled via
    // getLabel(1, false), and a zero-size space item.
    List<ListItem> items = new ArrayList<>();

    // URL链接
    items.add(ListItem.newLinkItem(getString(R.string.url_link), profile.url));

    // 间隔
    int gapHeight = getResources().getDimensionPixelOffset(R.dimen.gap_height_8);
    items.add(ListItem.newGapItem(gapHeight));

    // 日历条目
    ListItem listItem = new ListItem(2);
    listItem.title = profile.name;
    listItem.subtitle = getVisibilityText(profile.visibleStatus);
    listItem.data = profile;
    items.add(listItem);

    items.add(ListItem.newHeaderItem(getLabel(1, false)));
    items.add(ListItem.newSpaceItem(0));

    return items;
  }

  // 点击事件
  private OnItemClickListener itemClickListener = new OnItemClickListener() {
    @Override
    public final void onItemClick(View view, int position) {
      ListItem item = adapter.getItem(position);
      if (item == null || item.type != 2) {
        return;
      }

      // item.data was set from the profile field in buildItems, so this local and the field refer
      // to the same object; the comparison reads the local and the save writes through the field.
      final CalendarSubscribeProfile profile = (CalendarSubscribeProfile) item.data;

      CharSequence[] items = {
          getString(R.string.show),
          getString(R.string.show_in_calendar_only),
          getString(R.string.hide),
      };

      int checkedIndex = 0;
      final int[] values = {
          1, // 显示
          2, // 仅在日历显示
          0, // 隐藏
      };

      // An unrecognized visibleStatus leaves checkedIndex at 0, preselecting Show.
      for (int i = 0; i < values.length; ++i) {
        if (values[i] == profile.visibleStatus) {
          checkedIndex = i;
          break;
        }
      }

      GTasksDialog dialog = new GTasksDialog(URLCalendarEditActivity.this);
      dialog.setTitleText(profile.name);
      dialog.setSingleChoiceItems(items, checkedIndex, new GTasksDialog.ItemClickListener() {
        @Override
        public void onClick(Dialog dialog, int which) {
          int newVisibility = values[which];
          // Picking the current value only dismisses the dialog, with no save or refresh.
          if (newVisibility != profile.visibleStatus) {
            // 保存可见性
            URLCalendarEditActivity.this.profile.visibleStatus = newVisibility;
            SelsaTixApplicationBase.getInstance().getCalendarSubscribeProfileService()
                .updateProfile(URLCalendarEditActivity.this.profile, false);

            refreshItems();
          }

          dialog.dismiss();
        }
      });
      dialog.setNeutralButton(R.string.btn_cancel, null);
      dialog.show();
    }
  };

  // 删除日历
  private View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(View v) {
      final CalendarRemover remover = new CalendarRemover();
      // The id is captured when delete is tapped and passed, with the dialog and callback, to
      // CalendarRemoveClickListener on the OK button.
      final long sid = profile.id;
      final URLCalendarEditActivity activity = URLCalendarEditActivity.this;
      CalendarRemover.RemoveCallback callback = new CalendarRemover.RemoveCallback() {
        @Override
        public final void onDeleteStart() {
          setLoading(true);
        }

        // On failure the loading state is cleared but the screen stays open; only success finishes
        // it.
        @Override
        public final void onDeleteDone(boolean success) {
          setLoading(false);
          if (success) {
            finish();
          }
        }
      };
      GTasksDialog dialog = new GTasksDialog(activity);
      dialog.setTitle(R.string.warning);
      dialog.setMessageResId(R.string.dialog_rm_cal_sub_confirm);
      dialog.setPositiveButton(R.string.btn_ok, new CalendarRemoveClickListener(
          remover, sid, activity, dialog, callback));
      dialog.setNeutralButton(R.string.btn_cancel, null);
      dialog.show();
    }
  };
}
