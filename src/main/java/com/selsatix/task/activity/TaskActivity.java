package com.selsatix.task.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.FragmentDialogUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activities.PermissionRequester;
import com.selsatix.task.attachment.viewholder.DetailListAdapter;
import com.selsatix.task.attachment.viewholder.TagItemDelegate;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.controller.DueRule;
import com.selsatix.task.controller.TagPickerDialog;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.data.taskchange.TaskDateDiff;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.duedate.TagEditHelper;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.listener.QuickDateCallback;
import com.selsatix.task.model.QuickDateDeltaValue;
import com.selsatix.task.repeat.RepeatRule;
import com.selsatix.task.resource.R;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.soundrecorder.RecordingController;
import com.selsatix.task.dialog.AttachMenuDialogFragment;
import com.selsatix.task.files.FileUtils;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DueDialogUtils;
import com.selsatix.task.utils.ThemeUtils;

import java.text.ParseException;
import java.util.Collections;
import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The screen of one task, opened from a list or a widget with the task in "extra_task_context".
 * It edits the title, the text, the checklist, the priority, the tags, and the date and repeat of
 * the date row (the quick date dialog and the repeat dialog, saved at once through the editor of
 * the chosen scope). Checklist items and dates are stored as they change; the rest is saved when
 * the screen is left. A read-only task (shared
 * without edit rights) is shown but cannot be edited; a task that no longer exists closes the
 * screen.
 */
public class TaskActivity extends CommonActivity
    implements DueRule.Callback, TagItemDelegate.TagListener, QuickDateCallback,
    RepeatSetDialogFragment.Callback, AttachMenuDialogFragment.Callback {

  private TaskService taskService;
  private Task2 task;
  private EditText titleView;
  /** Marks the #tags typed into the title; they join the task's tags when it is saved. */
  private TagEditHelper tagEditHelper;
  /**
   * The text of a text task, or the description above the items of a checklist task.
   */
  private EditText contentView;
  private DetailListAdapter detailAdapter;
  /**
   * The date row: the task's date or span, a tap opens the quick date dialog.
   */
  private TextView dateView;
  /**
   * The repeat row: how the task repeats, a tap opens the repeat dialog.
   */
  private TextView repeatView;
  /**
   * The priority or the tags changed, or the task turned into a checklist.
   */
  private boolean changed = false;
  /** The voice note being recorded, or null. */
  private RecordingController recording;
  private final android.content.BroadcastReceiver stopRecording =
      new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
          if (recording != null) {
            recording.stopRecording();
          }
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    IntentParams params = getIntent().getParcelableExtra("extra_task_context");
    task = params == null ? null : taskService.getTaskById(params.entityId.getHabitId());
    if (task == null || task.isDeletedForever()) {
      finish();
      return;
    }
    // Opened on one occurrence of a repeating task (the row of a later date): its edits ask the
    // scope.
    task = params.applyRecurrence(task);

    setContentView(R.layout.task_activity);
    boolean editable = !ReminderUtils.isReadOnly(task);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(this));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    if (editable) {
      toolbar.inflateMenu(R.menu.task_detail_options);
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          return onOptionSelected(item.getItemId());
        }
      });
    }
    titleView = (EditText) findViewById(R.id.task_title);
    contentView = (EditText) findViewById(R.id.task_content);
    titleView.setText(task.getTitle());
    contentView.setText(task.isChecklistMode() ? task.getDesc() : task.getContent());
    titleView.setEnabled(editable);
    tagEditHelper = new TagEditHelper(this);
    titleView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        tagEditHelper.onTextChanged(task, s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
        tagEditHelper.checkTagAtCursor(task, titleView);
      }
    });
    contentView.setEnabled(editable);

    dateView = (TextView) findViewById(R.id.date_text);
    repeatView = (TextView) findViewById(R.id.repeat_text);
    if (editable) {
      dateView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DueDialogUtils.showDueDialog(getSupportFragmentManager(),
              DueDataSetModel.ReminderStateBuilder.fromTask(task), null, task.isRepeatTask());
        }
      });
      repeatView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FragmentDialogUtils.showDialog(RepeatSetDialogFragment.newInstance(),
              getSupportFragmentManager(), "RepeatSetDialogFragment");
        }
      });
    }
    refreshDateRow();
    setupReminderRow(editable);

    detailAdapter = new DetailListAdapter(this, task, editable, this);
    detailAdapter.attachTo((RecyclerView) findViewById(R.id.detail_list));
    refreshDetailList();
  }

  private boolean onOptionSelected(int itemId) {
    if (itemId == R.id.add_checklist_item) {
      addChecklistItem();
    } else if (itemId == R.id.setPrioriy) {
      Integer priority = task.getPriority();
      FragmentDialogUtils.showDialog(DueRule.newInstance(priority == null ? 0 : priority),
          getSupportFragmentManager(), "DueRule");
    } else if (itemId == R.id.set_tags) {
      onEditTags();
    } else if (itemId == R.id.add_attachment) {
      FragmentDialogUtils.showDialog(AttachMenuDialogFragment.newInstance(),
          getSupportFragmentManager(), "AttachMenuDialogFragment");
    } else if (itemId == R.id.send) {
      // The task as shown: an occurrence of a repeating task at its own date.
      SelsaTixApplicationBase.getInstance().getTaskSendManager().shareAtTime(this, task.getId(),
          task.getStartDate());
    } else {
      return false;
    }
    return true;
  }

  /**
   * Adds an empty item at the end of the checklist. A text task becomes a checklist task first;
   * its text stays, as the description above the items.
   */
  private void addChecklistItem() {
    if (!task.isChecklistMode()) {
      task.setKind(Constants.TaskKind.CHECKLIST);
      changed = true;
    }
    detailAdapter.adapter.addItem(detailAdapter.getChecklistCount(), "");
  }

  @Override
  public void onPrioritySelected(int priority) {
    task.setPriority(priority);
    changed = true;
  }

  @Override
  public void onEditTags() {
    TagPickerDialog.showForTags(getTags(), getSupportFragmentManager(),
        new TagPickerDialog.TagsPickedListener() {
          @Override
          public void onTagsPicked(Set<String> tags) {
            setTags(tags);
          }
        });
  }

  /**
   * A long press on a tag offers to take it off the task.
   */
  @Override
  public void onTagLongClick(final String tag, View anchor) {
    PopupMenu popup = new PopupMenu(this, anchor);
    popup.getMenu().add(R.string.remove_tag);
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        Set<String> tags = getTags();
        tags.remove(tag);
        setTags(tags);
        return true;
      }
    });
    popup.show();
  }

  /**
   * A tap beside the tags ends the selection of a tag.
   */
  @Override
  public void onClickAreaTapped() {
    refreshDetailList();
  }

  private Set<String> getTags() {
    return task.getTags() == null ? new HashSet<String>() : new HashSet<>(task.getTags());
  }

  private void setTags(Set<String> tags) {
    task.setTags(tags);
    changed = true;
    refreshDetailList();
  }

  private void refreshDetailList() {
    String userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    detailAdapter.setData(new TagManager().getTagsIn(getTags(), userId));
  }

  // AttachMenuDialogFragment.Callback: the attach menu picks a picture, a photo or a file

  private static final int REQUEST_PICK_ATTACHMENT = 31;
  private static final int REQUEST_TAKE_PHOTO = 32;

  private void pickAttachment(String type) {
    android.content.Intent intent = new android.content.Intent(
        android.content.Intent.ACTION_GET_CONTENT);
    intent.setType(type);
    intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
    startActivityForResult(intent, REQUEST_PICK_ATTACHMENT);
  }

  @Override
  public void onCameraSelected() {
    startActivityForResult(new android.content.Intent(
        android.provider.MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
  }

  @Override
  public void onPhotoSelected() {
    pickAttachment("image/*");
  }

  @Override
  public void onOtherAttachmentSelected() {
    pickAttachment("*/*");
  }

  /**
   * Records a voice note through the recorder service; the notification's stop (or the time limit,
   * which sends the same broadcast) ends it, and the recording becomes an attachment of the task.
   */
  @Override
  public void onRecordSelected() {
    // As the voice input: without the microphone the permission is asked, and nothing recorded.
    if (new PermissionRequester(this, android.Manifest.permission.RECORD_AUDIO,
        R.string.ask_for_microphone_permission, null).requestIfNeeded()) {
      return;
    }
    if (recording != null) {
      return;
    }
    recording = new RecordingController(this);
    recording.listener = new RecordingController.RecordingCallback() {
      @Override
      public void onStateChanged(boolean recording) {
        if (!recording) {
          onRecordingStopped();
        }
      }
    };
    registerReceiver(stopRecording, new android.content.IntentFilter("stop_recording_action"));
    recording.startRecording(task.getId(), android.media.MediaRecorder.OutputFormat.THREE_GPP,
        ".3gpp", com.selsatix.task.duedate.LimitManager.getInstance().getLimits(
            SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser()
                .isCompleted()).fileSizeLimit);
  }

  private void onRecordingStopped() {
    unregisterReceiver(stopRecording);
    File file = recording.outputFile;
    recording = null;
    if (file != null && FileUtils.addAttachment(task, file.getAbsolutePath()) != null) {
      detailAdapter.refreshAttachments();
    }
    AttachmentFileUtils.deleteFile(file);
  }

  @Override
  public void onMenuDismissed() {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK || data == null) {
      return;
    }
    String path = null;
    if (requestCode == REQUEST_PICK_ATTACHMENT && data.getData() != null) {
      path = AttachmentFileUtils.getFilePathFromUri(this, data.getData());
    } else if (requestCode == REQUEST_TAKE_PHOTO && data.getExtras() != null
        && data.getExtras().get("data") instanceof android.graphics.Bitmap) {
      File photo = AttachmentFileUtils.saveBitmap((android.graphics.Bitmap) data.getExtras()
          .get("data"), AttachmentFileUtils.getTmpPhotoFile().getName());
      path = photo == null ? null : photo.getAbsolutePath();
    }
    if (path != null && FileUtils.addAttachment(task, path) != null) {
      detailAdapter.refreshAttachments();
    }
  }

  // QuickDateCallback: the quick date dialog of the date row

  /**
   * New dates (or a new repeat) go through the editor of the scope that the repeat edit helper
   * picks or asks for: the task itself, this occurrence only, this and later ones, or all.
   */
  @Override
  public void setDateDiff(final TaskDateDiff dateDiff) {
    RepeatEditHelper.resolveScopeWithDueSet(task, dateDiff, new ScopeCallback() {
      @Override
      void apply(RepeatEditScope scope, List<Task2> tasks) {
        TaskEditor.updateDueDataByNineBox(tasks, dateDiff, scope);
      }
    });
  }

  /**
   * Postpones the dates by the delta.
   */
  @Override
  public void setDeltaValue(final QuickDateDeltaValue deltaValue) {
    RepeatEditHelper.resolveListScope(Collections.singletonList(task), new ScopeCallback() {
      @Override
      void apply(RepeatEditScope scope, List<Task2> tasks) {
        TaskEditor.postponeByNineBox(tasks, scope, deltaValue);
      }
    });
  }

  /**
   * Skips the current repeat: the task moves to its next date.
   */
  @Override
  public void onSkip() {
    RepeatEditHelper.resolveListScope(Collections.singletonList(task), new ScopeCallback() {
      @Override
      void apply(RepeatEditScope scope, List<Task2> tasks) {
        TaskEditor.skipRepeatRecurrence(tasks, scope);
      }
    });
  }

  /**
   * Clears the dates.
   */
  @Override
  public void onClear() {
    RepeatEditHelper.resolveListScope(Collections.singletonList(task), new ScopeCallback() {
      @Override
      void apply(RepeatEditScope scope, List<Task2> tasks) {
        TaskEditor.clearDueData(tasks, scope);
      }
    });
  }

  // RepeatSetDialogFragment.Callback: the repeat dialog of the repeat row

  @Override
  public DueDataSetModel getCurrentModel() {
    return DueDataSetModel.ReminderStateBuilder.fromTask(task);
  }

  /**
   * The new rule is set like new dates; a task without a date starts repeating today, all day.
   */
  @Override
  public void setRepeat(RepeatRule rule, String repeatFrom, Date startDate) {
    DueDataSetModel original = getCurrentModel();
    DueDataSetModel revised = original.copy();
    revised.repeatFlag = rule == null ? null : rule.getRrule().toIcal();
    revised.repeatFrom = repeatFrom;
    if (startDate != null) {
      revised.startDate = startDate;
    } else if (revised.startDate == null && rule != null) {
      revised.startDate = DateUtils.startOfDay(new Date());
      revised.isAllDay = true;
    }
    setDateDiff(new TaskDateDiff(revised, original));
  }

  /**
   * Runs an edit in the chosen scope (nothing on cancel), saves and shows the result.
   */
  private abstract class ScopeCallback implements RepeatEditHelper.Callback {

    abstract void apply(RepeatEditScope scope, List<Task2> tasks);

    @Override
    public Activity getActivity() {
      return TaskActivity.this;
    }

    @Override
    public void onScopeChosen(RepeatEditScope scope) {
      if (scope == RepeatEditScope.CANCEL) {
        return;
      }
      apply(scope, Collections.singletonList(task));
      SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
      application.setNeedSync(true);
      application.tryToSendBroadcast();
      refreshDateRow();
    }
  }

  /**
   * The date row shows the start (and the end of a span), with the time unless the task is all
   * day; the repeat row the frequency of the rule.
   */
  private void refreshDateRow() {
    DueDataSetModel dates = DueDataSetModel.ReminderStateBuilder.fromTask(task);
    Date start = dates.startDate;
    if (start == null) {
      dateView.setText(R.string.not_date);
    } else {
      int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE
          | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
          | android.text.format.DateUtils.FORMAT_ABBREV_ALL;
      if (!task.getIsAllDay()) {
        flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
      }
      Date end = dates.dueDate == null ? start : dates.dueDate;
      dateView.setText(android.text.format.DateUtils.formatDateRange(this, start.getTime(),
          end.getTime(), flags));
    }
    repeatView.setText(getRepeatText());
  }

  private String getRepeatText() {
    if (!task.isRepeatTask()) {
      return "";
    }
    String[] frequencies = getResources().getStringArray(R.array.repeat_frequencies);
    try {
      com.google.ical.values.Frequency frequency = new RepeatRule(task.getRepeatFlag()).frequency();
      int row = frequency == null ? -1
          : com.selsatix.task.duedate.RepeatFrequencyMapping.FREQUENCY_SWITCH_MAP[frequency.ordinal()] - 1;
      return row >= 0 && row < frequencies.length ? frequencies[row] : task.getRepeatFlag();
    } catch (ParseException e) {
      return task.getRepeatFlag();
    }
  }

  // The reminder row: the reminders of a dated task, a tap opens the reminder picker

  private TextView reminderView;

  private void setupReminderRow(boolean editable) {
    reminderView = (TextView) findViewById(R.id.reminder_text);
    if (editable) {
      reminderView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (task.getStartDate() == null) {
            return;
          }
          com.selsatix.task.reminder.ReminderSetDialogFragment dialog =
              com.selsatix.task.reminder.ReminderSetDialogFragment.newInstance(task.getReminders(),
                  task.getIsAllDay());
          dialog.setCallback(new com.selsatix.task.reminder.ReminderSetDialogFragment.Callback() {
            @Override
            public void onRemindersSet(List<com.selsatix.task.data.TaskReminderItem> reminders) {
              ReminderUtils.applyReminders(reminders, task);
              taskService.updateTask(task);
              ReminderUtils.scheduleReminders(task);
              SelsaTixApplicationBase.getInstance().setNeedSync(true);
              refreshReminderRow();
            }
          });
          FragmentDialogUtils.showDialog(dialog, getSupportFragmentManager(),
              "ReminderSetDialogFragment");
        }
      });
    }
    refreshReminderRow();
  }

  /**
   * Lists the task's reminders ("on time, 5 minutes before"); empty without a date.
   */
  private void refreshReminderRow() {
    StringBuilder text = new StringBuilder();
    if (task.getStartDate() != null) {
      for (com.selsatix.task.data.TaskReminderItem reminder : task.getReminders()) {
        if (text.length() > 0) {
          text.append(", ");
        }
        text.append(com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt.toDisplayString(
            reminder.getReminder(), com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt
                .hasDayAndTime(reminder.getReminder())));
      }
    }
    reminderView.setText(text);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (task != null) {
      saveTask();
    }
  }

  @Override
  protected void onDestroy() {
    if (recording != null) {
      recording.listener = null;
      recording.stopRecording();
      onRecordingStopped();
    }
    super.onDestroy();
  }

  /**
   * Writes the task back when anything changed, for the next sync and the widgets. The content of
   * a checklist task is made again from its description and items.
   */
  private void saveTask() {
    if (ReminderUtils.isReadOnly(task)) {
      return;
    }
    boolean checklistChanged = detailAdapter.adapter.saveItems();
    String title = tagEditHelper.convertToPlainText(new TagManager(), task, titleView.getText());
    String text = contentView.getText().toString();
    boolean checklist = task.isChecklistMode();
    if (!changed && !checklistChanged
        && TextUtils.equals(title, nullToEmpty(task.getTitle()))
        && TextUtils.equals(text, nullToEmpty(checklist ? task.getDesc() : task.getContent()))) {
      return;
    }
    task.setTitle(title);
    if (checklist) {
      task.setDesc(text);
      task.resetChecklistItems();
      task.setContentByItemsInner();
    } else {
      task.setContent(text);
    }
    taskService.updateTask(task);
    changed = false;
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    application.setNeedSync(true);
    application.tryToSendBroadcast();
  }

  private static String nullToEmpty(String text) {
    return text == null ? "" : text;
  }
}
