/*
 * Renders the built-in sidebar lists (all, today, week, calendar views, completed, trash and the
 * like) on top of AbstractItemAdapter. A click first turns any calendar-type entry into the
 * calendar view stored in preferences, logs analytics for the resolved id and posts a
 * ProjectDataEntry on the default EventBus. The group object is changed in place, so later binds
 * of that row use the new groupName. Binding picks an icon by groupName, shows today's date or
 * weekday beside the all and week rows, and shows the count held in sortOrder.
 */
package com.selsatix.task.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.holders.ProjectDataEntry;
import com.selsatix.task.resource.R;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.TaskAddMetrics;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class SpecialListAdapter extends AbstractItemAdapter {

  /**
   * Maps a group name to an icon string resource. It is filled in onCreateViewHolder2, and names
   * missing from it fall back to the inbox icon at bind time.
   */
  private HashMap<String, Integer> specialIdIcons = new HashMap<>();

  /**
   * Computed once in the constructor, so it shows the weekday current when the adapter was built.
   */
  private final String weekName;

  private final String todayKey;

  SpecialListAdapter(ListAdapter2 parent) {
    super(parent);
    String[] array = parent.activity.getResources().getStringArray(
        R.array.short_week_name);
    int weekDay = DateUtils.getDayOfWeek();
    // Assumes getDayOfWeek is 1-based: a value of 1 picks array[0]. A result outside 1 to the
    // array length would throw ArrayIndexOutOfBoundsException.
    weekName = array[weekDay - 1];
    todayKey = DateUtils.getTodayDateText();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    final ProjectViewHolder holder = (ProjectViewHolder) super.onCreateViewHolder2(parent);

    holder.clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at click time because the holder may have moved since it was
        // created. A null item ends the click.
        SidebarNode item = source.getItem(holder.getAdapterPosition());
        if (item == null) {
          return;
        }

        TaskAddMetrics.recordClick();

        // Every item in this section must carry a ChecklistGroup, or this cast throws
        // ClassCastException.
        ChecklistGroup checklistGroup = (ChecklistGroup) item.data;

        // A calendar entry opens the calendar view that was selected last
        if(SpecialListIds.isCalendarViewSpecialId(checklistGroup.taskId) ||
            SpecialListIds.isGridId(checklistGroup.taskId) ||
            SpecialListIds.isThreeDayCalendarId(checklistGroup.taskId) ||
            SpecialListIds.isOneDayCalendarId(checklistGroup.taskId) ||
            SpecialListIds.isSevenDayCalendarId(checklistGroup.taskId)
        ){
          // The last calendar form the user chose is stored as a list id in preferences.
          long dayViewProjectId = PreferencesHelper.getInstance().getCalendarListSelectProjectId();
          if(SpecialListIds.isCalendarViewSpecialId(dayViewProjectId)){
            // A stored generic calendar-view id resolves to the scheduled list.
            checklistGroup.taskId = SpecialListIds.SCHEDULED_ID;
            checklistGroup.groupName = "_special_id_scheduled";
          }else {

            boolean isCompleted = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isCompleted();
            // The grid and one-, three- and seven-day views are honoured only when isCompleted()
            // is true. If the stored id matches none of them, the group is left unchanged.
            if (isCompleted){

              if(SpecialListIds.isGridId(dayViewProjectId)){
                checklistGroup.taskId = SpecialListIds.GRID_ID;
                checklistGroup.groupName = "_special_id_grid";
              }else if(SpecialListIds.isThreeDayCalendarId(dayViewProjectId)){
                checklistGroup.taskId = SpecialListIds.THREE_DAY_CALENDAR_ID;
                checklistGroup.groupName = "_special_id_three_day_calendar";
              }else if(SpecialListIds.isOneDayCalendarId(dayViewProjectId)){
                checklistGroup.taskId = SpecialListIds.ONE_DAY_CALENDAR_ID;
                checklistGroup.groupName = "_special_id_one_day_calendar";
              }else if(SpecialListIds.isSevenDayCalendarId(dayViewProjectId)) {
                checklistGroup.taskId = SpecialListIds.SEVEN_DAY_CALENDAR_ID;
                checklistGroup.groupName = "_special_id_seven_day_calendar";
              }
            }else {
              // Otherwise the entry is forced to scheduled, and the preference is written back so
              // later clicks also resolve to scheduled.
              checklistGroup.taskId = SpecialListIds.SCHEDULED_ID;
              checklistGroup.groupName = "_special_id_scheduled";
              PreferencesHelper.getInstance().setLong("calendar_list_select_project_id",
                  SpecialListIds.SCHEDULED_ID);
            }
          }
        }

        // Read after the rewrite above, so analytics and the posted entry both see the resolved
        // id.
        long projectId = checklistGroup.taskId;
        // An archived group sends a select/inbox event in addition to any stat event below.
        if (checklistGroup.archived) {
          AnalyticsHelper.getInstance().sendEvent("select", "inbox");
        }

        // Ids matching none of the checks leave stat null, and TextUtils.isEmpty then skips the
        // event. For example, a today id sends select/today.
        String stat = null;
        if (SpecialListIds.isAllId(projectId)) {
          stat = "all";
        } else if (SpecialListIds.isTodayId(projectId)) {
          stat = "today";
        } else if (SpecialListIds.isTomorrowId(projectId)) {
          stat = "tomorrow";
        } else if (SpecialListIds.isWeekId(projectId)) {
          stat = "n7d";
        } else if (SpecialListIds.isCalendarViewSpecialId(projectId)) {
          stat = "calendar_view";
        } else if (SpecialListIds.isCompletedListId(projectId)) {
          stat = "completed";
        } else if (SpecialListIds.isTrashSpecialId(projectId)) {
          stat = "trash";
        } else if (SpecialListIds.isAssignedListId(projectId)) {
          stat = "assign_to_me";
        }

        if (!TextUtils.isEmpty(stat)) {
          AnalyticsHelper.getInstance().sendEvent("select", stat);
        }

        // Subscribers to ProjectDataEntry receive the clicked item. This adapter does not switch
        // the view itself.
        EventBus.getDefault().post(new ProjectDataEntry(item));
      }
    };
    holder.taskCountView.setVisibility(View.VISIBLE);
    holder.errorInfoView.setVisibility(View.GONE);
    holder.leftIconView.setVisibility(View.VISIBLE);

    // These entries are put again on every holder creation, overwriting identical values. The week
    // row shares the today icon, and the three-day key is put twice with the same value.
    specialIdIcons.put("_special_id_all", R.string.ic_svg_special_all);
    specialIdIcons.put("_special_id_today", R.string.ic_svg_special_today);
    specialIdIcons.put("_special_id_tomorrow", R.string.ic_svg_special_tomorrow);
    specialIdIcons.put("_special_id_week", R.string.ic_svg_special_today);
    specialIdIcons.put("_special_id_assigned_list", R.string.ic_svg_special_assign);
    specialIdIcons.put("_special_id_scheduled", R.string.ic_svg_special_calendar);
    specialIdIcons.put("_special_id_grid", R.string.ic_svg_special_calendar);
    specialIdIcons.put("_special_id_three_day_calendar", R.string.ic_svg_special_calendar);
    specialIdIcons.put("_special_id_completed", R.string.ic_svg_special_completed);
    specialIdIcons.put("_special_id_add", R.string.ic_svg_add_project);
    specialIdIcons.put("_special_id_trash", R.string.ic_svg_special_trash);
    specialIdIcons.put("_special_id_three_day_calendar", R.string.ic_svg_special_calendar);
    specialIdIcons.put("_special_id_one_day_calendar", R.string.ic_svg_special_calendar);
    specialIdIcons.put("_special_id_seven_day_calendar", R.string.ic_svg_special_calendar);
    return holder;
  }

  @Override
  public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
    ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
    SidebarNode item = source.getItem(position);

    ChecklistGroup checklistGroup = (ChecklistGroup) item.data;
    String groupName = checklistGroup.groupName;

    // Group names absent from the map fall back to the inbox icon.
    Integer drawable = specialIdIcons.get(groupName);
    if (drawable == null) {
      drawable = R.string.ic_svg_inbox;
    }

    // Only the all and week rows show left text. Every other row hides it, because a recycled
    // holder may still show text from an earlier bind.
    if (SpecialListIds.isAllIdString(groupName)) {
      holder.leftTextView.setVisibility(View.VISIBLE);
      holder.leftTextView.setText(todayKey);
    } else if (SpecialListIds.isWeekIdString(groupName)) {
      holder.leftTextView.setVisibility(View.VISIBLE);
      holder.leftTextView.setText(weekName);
    } else {
      holder.leftTextView.setVisibility(View.GONE);
    }
    holder.leftIconView.setText(drawable);

    // The count shown comes from sortOrder. Zero shows as an empty label rather than "0".
    int count = checklistGroup.sortOrder;

    if (holder.taskCountView.getVisibility() != View.VISIBLE) {
      holder.taskCountView.setVisibility(View.VISIBLE);
    }

    holder.taskCountView.setText(count == 0 ? "" : String.valueOf(count));

    // The base bind runs after the row-specific fields are set, and updateItemState is called with
    // false.
    super.onBindViewHolder2(viewHolder, position);

    updateItemState(position, holder, false);
  }

  @Override
  public long getItemId(int position) {
    SidebarNode item = source.getItem(position);
    ChecklistGroup group = (ChecklistGroup) item.data;
    // The stable id is the group's taskId, so each special list keeps one id across binds.
    return 0L + group.taskId;
  }

}
