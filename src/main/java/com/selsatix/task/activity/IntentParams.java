/*
 * Turns an incoming Intent into a parcelable description of what the app should open. That
 * description holds an action, an optional entity (an id plus an optional occurrence start date),
 * a task-list scope, a schedule scope, the tab to show, and flags for detail editing and returning
 * a result. fromIntent is the main entry point: it reads extras according to the action and entity
 * type, then falls back to saved preference selections or the current user's default project. It
 * hands the results to the private full constructor. The Parcel constructor and writeToParcel must
 * keep the same field order so instances can be passed between components.
 */
package com.selsatix.task.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskSnapshot;
import com.selsatix.task.data.view.HabitDateModel;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class IntentParams implements Parcelable {

  private static final String             logTag = "y";
  public              HabitDateModel        entityId;
  public              String              action = null;
  /**
   * Stays -1 unless the four-argument constructor sets it.
   */
  long sourceId = -1L;
  public              TaskSnapshot                  shareDraft;
  /**
   * Task-list selection; fromIntent fills it from lSelectionKey.
   */
  public              ViewKey                primaryScope;
  /**
   * Schedule-side selection; fromIntent fills it from scheduleSelectionKey, falling back to the
   * saved schedule selection.
   */
  public              ViewKey   secondaryScope;
  public              boolean             forResult;
  public              List<Parcelable>    parcelables;
  /**
   * 1 by default; ofEvent and fromIntent set 2 when a calendar event is being opened.
   */
  public              int                 openMode;
  public              boolean             editInDetail;
  /**
   * Tab to show: 1 by default, 2 when a special list or schedule view is chosen, otherwise an
   * explicit or saved tab id.
   */
  public              long                fragmentId;
  public              boolean               hasExtraFlag;

  /**
   * Each constructor starts from the same defaults (empty parcelable list, not for result, open
   * mode 1, tab 1) before applying its arguments.
   */
  public IntentParams(String action, HabitDateModel entityId, ViewKey scope) {
    this.parcelables = new ArrayList<>();
    this.forResult = false;
    this.openMode = 1;
    this.editInDetail = false;
    this.fragmentId = 1;
    this.action = action;
    this.entityId = entityId;
    this.primaryScope = scope;
  }

  public IntentParams(String action, long entityId, ViewKey scope) {
    this.parcelables = new ArrayList<>();
    this.forResult = false;
    this.openMode = 1;
    this.editInDetail = false;
    this.fragmentId = 1;
    this.action = action;
    this.entityId = new HabitDateModel(entityId);
    this.primaryScope = scope;
  }

  public IntentParams(String action, long entityId, long sourceId, ViewKey scope) {
    this.parcelables = new ArrayList<>();
    this.forResult = false;
    this.openMode = 1;
    this.editInDetail = false;
    this.fragmentId = 1;
    this.action = action;
    this.entityId = new HabitDateModel(entityId);
    this.sourceId = sourceId;
    this.primaryScope = scope;
  }

  /**
   * Used only by fromIntent; the fragmentId and forResult defaults written first are overwritten
   * by the arguments.
   */
  private IntentParams(String action, long entityId, TaskSnapshot shareDraft, ViewKey scope,
                       ViewKey secondScope, long fragmentId, boolean forResult) {
    this.parcelables = new ArrayList<>();
    this.forResult = false;
    this.openMode = 1;
    this.editInDetail = false;
    this.fragmentId = 1;
    this.action = action;
    this.entityId = new HabitDateModel(entityId);
    this.shareDraft = shareDraft;
    this.primaryScope = scope;
    this.secondaryScope = secondScope;
    this.fragmentId = fragmentId;
    this.forResult = forResult;
  }

  public IntentParams(Parcel in) {
    this.parcelables = new ArrayList<>();
    this.forResult = false;
    this.openMode = 1;
    this.editInDetail = false;
    this.fragmentId = 1;
    // Reads in exactly the order writeToParcel writes: entity, action, draft, both scopes,
    // forResult as an int, the parcelable array, fragmentId, editInDetail.
    this.entityId =
        in.readParcelable(HabitDateModel.class.getClassLoader());
    this.action = in.readString();
    this.shareDraft = in.readParcelable(TaskSnapshot.class.getClassLoader());
    this.primaryScope = in.readParcelable(ViewKey.class.getClassLoader());
    this.secondaryScope = in.readParcelable(ViewKey.class.getClassLoader());
    this.forResult = in.readInt() != 0;
    Parcelable[] parcelables = in.readParcelableArray(Parcelable[].class.getClassLoader());
    Collections.addAll(this.parcelables, parcelables);
    this.fragmentId = in.readLong();
    this.editInDetail = in.readInt() != 0;
  }

  /**
   * For a view id that names a special list, stores the SHOW status under that name in
   * preferences; any other id leaves preferences untouched.
   */
  private static void showToast(long viewId) {
    String specialIdName = SpecialListIds.getSpecialIdName(viewId);
    if (specialIdName != null) {
      PreferencesHelper2.getInstance();
      PreferencesHelper2.setShowStatus(specialIdName,
          Constants.SpecialIdType.SHOW.value);
    }
  }

  /**
   * Scope of the task's project, or of the default project when no task has that id.
   */
  private static ViewKey resolveTaskScope(long taskId) {
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService()
        .getTaskById(taskId);
    ViewKey scope = task != null ? ViewKey.of(task.getProjectId().longValue()) : defaultScope();
    return scope;
  }

  /**
   * The current user's default project, looked up by the user's title.
   */
  private static ViewKey defaultScope() {
    return ViewKey.of(SelsaTixApplicationBase.getInstance()
        .getProjectService().getDefaultProject(
            SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title)
        .projectId.longValue());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    IntentParams that = (IntentParams) o;

    if (forResult != that.forResult) {
      return false;
    }
    // HabitDateModel has no equals of its own, so its values are compared, as its hashCode uses.
    if (entityId != null ? that.entityId == null
        || entityId.getHabitId() != that.entityId.getHabitId()
        || !Objects.equals(entityId.getStartDate(), that.entityId.getStartDate())
        : that.entityId != null) {
      return false;
    }
    if (action != null ? !action.equals(that.action) : that.action != null) {
      return false;
    }
    if (parcelables != null ? !parcelables.equals(that.parcelables) :
        that.parcelables != null) {
      return false;
    }
    if (primaryScope != null ? !primaryScope.equals(that.primaryScope) :
        that.primaryScope != null) {
      return false;
    }
    if (secondaryScope != null ? !secondaryScope.equals(that.secondaryScope) :
        that.secondaryScope != null) {
      return false;
    }
    if (shareDraft != null ? !shareDraft.equals(that.shareDraft) :
        that.shareDraft != null) {
      return false;
    }
    if (fragmentId != that.fragmentId) {
      return false;
    }
    return editInDetail == that.editInDetail;

  }

  /**
   * Mixes the fields that equals compares with the usual multiplier of 31, starting from
   * entityId's own hash.
   */
  @Override
  public int hashCode() {
    int result;
    result = entityId.hashCode();
    result = 31 * result + (action != null ? action.hashCode() : 0);
    result = 31 * result + (primaryScope != null ? primaryScope.hashCode() : 0);
    result = 31 * result + (secondaryScope != null ? secondaryScope.hashCode() : 0);
    result = 31 * result + (shareDraft != null ? shareDraft.hashCode() : 0);
    result = 31 * result + (forResult ? 1 : 0);
    result = 31 * result + (parcelables != null ? parcelables.hashCode() : 0);
    // fragmentId is added in long arithmetic and then cut to int; with result 2 and fragmentId 3
    // this gives 31*2+3 = 65.
    result = (int) (31 * result + fragmentId);
    result = 31 * result + (editInDetail ? 1 : 0);

    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(entityId, flags);
    dest.writeString(action);
    dest.writeParcelable(shareDraft, flags);
    dest.writeParcelable(primaryScope, flags);
    dest.writeParcelable(secondaryScope, flags);
    dest.writeInt(forResult ? 1 : 0);
    // The list is copied into an array here, and the Parcel constructor adds it back into a fresh
    // list.
    dest.writeParcelableArray(parcelables.toArray(new Parcelable[parcelables.size()]), 0);
    dest.writeLong(fragmentId);
    dest.writeInt(editInDetail ? 1 : 0);
  }

  /**
   * Returns the task as is when no occurrence date is set; otherwise RecurringTask builds it for
   * that start date.
   */
  public final Task2 applyRecurrence(Task2 task2) {
    if (entityId.getStartDate() == null) {
      return task2;
    }
    return RecurringTask.Companion.build(task2, entityId.getStartDate());
  }

  /** Views the event in its detail (open mode 2), at its occurrence shown. */
  public static IntentParams ofEvent(CalendarEvent event, ViewKey scope) {
    IntentParams item = new IntentParams(Intent.ACTION_VIEW,
        new HabitDateModel(event.getId(), event.getDueStart()), scope);
    item.openMode = 2;
    return item;
  }

  /**
   * Handles three actions, MAIN, VIEW and the custom SEND, in separate branches. Any other action
   * keeps the default keys and an entity id of -1. The final steps are shared by every action.
   */
  public static IntentParams fromIntent(Intent intent) {
    // Get data from intent
    if (AppLog.enabled) {
      AppLog.logDebug(logTag, "intent = " + intent.toString());
    }
    String action = intent.getAction();
    // A missing action is treated as ACTION_MAIN, so a bare launch opens the main screen.
    if (StringUtils.isEmpty(action)) {
      action = Intent.ACTION_MAIN;
    }
    // Both keys start as the default key, so later isDefault checks mean the intent has not chosen
    // that selection yet.
    ViewKey lSelectionKey = ViewKey.ofDefault();
    ViewKey scheduleSelectionKey = ViewKey.ofDefault();
    TaskSnapshot shareDraft = new TaskSnapshot();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    long entityIdLong = -1;
    long calendarEventId = -1;
    boolean forResult = false;
    boolean editInDetail = false;
    long fragmentId = 1;
    if (Intent.ACTION_MAIN.equals(action)) {
      Uri data = intent.getData();
      // Without a data URI the extras are skipped, and only the tab and fallback steps below run.
      if (data != null) {
        int entityType = intent.getIntExtra("extra_name_entity_type", 0);
        switch (entityType) {
          case 0:
            long projectId = intent.getLongExtra("extra_name_project_id",
                SpecialListIds.noneId);
            // When the extra carries no project, the project last selected in the calendar list is
            // used.
            if (SpecialListIds.isEmptyId(projectId)) {
              projectId = PreferencesHelper.getInstance().getCalendarListSelectProjectId();
            }
            // Special lists open in the schedule tab (2); ordinary projects become the task-list
            // key.
            if (SpecialListIds.isSpecialListId(projectId)) {
              scheduleSelectionKey =
                  ViewKey.ofIdSort(projectId, intent.getLongExtra("widget_extra_schedule_time", -1));
              // Origin flag 1 stores the SHOW status for the chosen list via showToast.
              if (intent.getIntExtra("extra_view_action_origin_from", 0) == 1) {
                showToast(scheduleSelectionKey.viewId);
              }
              fragmentId = 2;
            } else {
              lSelectionKey =
                  ViewKey.ofIdSort(projectId, intent.getLongExtra("widget_extra_schedule_time", -1));
              if (intent.getIntExtra("extra_view_action_origin_from", 0) == 1) {
                showToast(lSelectionKey.viewId);
              }
            }
            break;
          case 2:
            String tagName = intent.getStringExtra("extra_name_tag");
            lSelectionKey = ViewKey.ofTag(new TagManager().getTag(tagName, app.getCurrentUserId()));
            break;
          case 3:
            String sid =
                intent.getStringExtra("extra_name_project_group_all_task_sid");
            if (!TextUtils.isEmpty(sid)) {
              Project fakeAll = app.getProjectService().getProjectBySid(
                  app.getAccountManager().getCurrentUser().title,
                      sid);
              if (fakeAll != null) {
                lSelectionKey = ViewKey.ofLabel(sid, fakeAll.projectId);
              }
            }
            break;
          // Any other entity type is read as a filter id.
          default:
            lSelectionKey =
                ViewKey.ofSortKey(intent.getLongExtra("extra_filter_id",
                    SpecialListIds.noneId.longValue()));
            break;
        }
      }
      // A list key that points at a project which no longer exists is replaced by the default
      // project.
      if (!lSelectionKey.isDefault() &&
          app.getProjectService().isProjectMissing(lSelectionKey.viewId)) {
        // should go to Inbox
        lSelectionKey = defaultScope();
      }

      long tabId = intent.getLongExtra("extra_name_fragment_id", -1);

      // An explicit tab extra wins. The saved tab is used only when the intent chose neither a
      // list nor a schedule, and it is cached on the helper after the first read, defaulting to 1.
      if (tabId != -1) {
        fragmentId = tabId;
      } else if (lSelectionKey.isDefault() && scheduleSelectionKey.isDefault()) {
        PreferencesHelper helper = PreferencesHelper.getInstance();
        if (helper.savedTabFragmentId == null) {
          helper.savedTabFragmentId =
              helper.getDefaultSharedPrefs().getLong("saved_state_tab_frag_id", 1L);
        }

        fragmentId = helper.savedTabFragmentId;
      }

      // Runs after the tab choice, so that choice can still see whether the intent named a list.
      if (lSelectionKey.isDefault()) {
        lSelectionKey = PreferencesHelper.getInstance().getLastTaskListSelection();
      }
    } else if (Intent.ACTION_VIEW.equals(action)) {
      Uri uri = intent.getData();
      if (uri != null) {
        try {
          // Takes the URI's last path segment as the id; a non-numeric segment is logged and
          // leaves -1.
          entityIdLong = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
          AppLog.logErrorThrowable(logTag, "", e);
        }
      }
      // Without a usable id, the view request becomes a main launch on the default project.
      if (entityIdLong == -1) {
        // go to default scope
        return new IntentParams(Intent.ACTION_MAIN, -1L, defaultScope());
      }
      calendarEventId = intent.getLongExtra("calendar_event_id", -1);
      // An event opens from the TOMORROW special list and later gets open mode 2.
      if (calendarEventId != -1) {
        lSelectionKey = ViewKey.of(SpecialListIds.TOMORROW_ID.longValue());
      } else {
        long projectOrTaskId = intent.getLongExtra("tasklist_id",
            SpecialListIds.noneId);
        switch (intent.getIntExtra("extra_name_entity_type", 0)) {
          case 0:
            // For a special list, the schedule tab opens with a date key when a calendar-view id
            // comes with a positive time, and the task list keeps its last selection.
            if (SpecialListIds.isSpecialListId(projectOrTaskId)) {

              if (SpecialListIds.isCalendarViewSpecialId(projectOrTaskId)) {
                long timestamp = intent.getLongExtra("widget_extra_schedule_time", -1);
                if (timestamp > 0) {
                  scheduleSelectionKey = ViewKey.ofDateMillis(timestamp);
                } else {
                  scheduleSelectionKey = ViewKey.of(projectOrTaskId);
                }
              } else {
                scheduleSelectionKey = ViewKey.of(projectOrTaskId);
              }
              fragmentId = 2;
              lSelectionKey = PreferencesHelper.getInstance().getLastTaskListSelection();
            } else if (SpecialListIds.isAllId(projectOrTaskId)) {
              // should got to task order
              lSelectionKey = resolveTaskScope(entityIdLong);
            } else {
              // A project id that no longer exists falls back to the default project.
              if (app.getProjectService().isProjectMissing(projectOrTaskId)) {
                lSelectionKey = defaultScope();
              } else {
                lSelectionKey = ViewKey.of(projectOrTaskId);
              }
            }
            break;
          case 2:
            String tagName = intent.getStringExtra("extra_name_tag");
            lSelectionKey = ViewKey.ofTag(new TagManager().getTag(tagName, app.getCurrentUserId()));
            break;
          case 3:
            lSelectionKey = ViewKey.ofLabel(
                intent.getStringExtra("extra_name_project_group_all_task_sid"),
                Long.valueOf(projectOrTaskId));
            break;
          default:
            lSelectionKey = ViewKey.ofSortKey(projectOrTaskId);
            break;
        }
      }
      // Any branch that left the list key at its default falls back to the viewed task's own
      // project.
      if (lSelectionKey.isDefault()) {
        lSelectionKey = resolveTaskScope(entityIdLong);
      }
      // The result and edit flags are read only for view intents.
      forResult = intent.getBooleanExtra("for_result", false);
      editInDetail = intent.getBooleanExtra("extra_name_edit_in_detail", false);
    } else if ("org.dayup.gtask.action.SEND".equals(action)) {
      String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
      String body = intent.getStringExtra(Intent.EXTRA_TEXT);

      lSelectionKey = defaultScope();

      String realSubject = "";
      String realBody = "";

      // With an empty subject the body becomes the title; with both present the subject is the
      // title and the body goes to location. For example, an empty subject and body "Call back"
      // give title "Call back" and an empty location.
      if (StringUtils.isEmpty(subject)) {
        if (!StringUtils.isEmpty(body)) {
          realSubject = body;
        } else {
          realSubject = "";
        }
      } else if (StringUtils.isEmpty(body)) {
        realSubject = subject;
      } else {
        realSubject = subject;
        realBody = body;
      }

      shareDraft.title = realSubject;
      shareDraft.location = realBody;
      entityIdLong = 0;
    }

    // Applies to every action: an unset schedule key takes the saved schedule selection.
    scheduleSelectionKey =
        scheduleSelectionKey.isDefault() ? PreferencesHelper.getInstance().getScheduleListSelection() : scheduleSelectionKey;

    IntentParams params =
        new IntentParams(action, entityIdLong, shareDraft,
            lSelectionKey, scheduleSelectionKey, fragmentId, forResult);

    // Only view intents that carry an event id get open mode 2.
    if (calendarEventId != -1) {
      params.openMode = 2;
    }

    params.editInDetail = editInDetail;

    return params;
  }

  /**
   * Rebuilds instances through the Parcel constructor, so both depend on the field order in
   * writeToParcel.
   */
  public static final Creator<IntentParams> CREATOR = new Creator<IntentParams>() {

    @Override
    public IntentParams createFromParcel(Parcel in) {
      return new IntentParams(in);
    }

    @Override
    public IntentParams[] newArray(int i) {
      return new IntentParams[i];
    }
  };

}
