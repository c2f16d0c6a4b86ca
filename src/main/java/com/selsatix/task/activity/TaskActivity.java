package com.selsatix.task.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.FragmentDialogUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.attachment.viewholder.DetailListAdapter;
import com.selsatix.task.attachment.viewholder.TagItemDelegate;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.controller.DueRule;
import com.selsatix.task.controller.TagPickerDialog;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.resource.R;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.tags.TagSelectState;
import com.selsatix.task.utils.ThemeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The screen of one task, opened from a list or a widget with the task in "extra_task_context".
 * It edits the title, the text, the checklist, the priority and the tags. Checklist items are
 * stored as they change; the rest is saved when the screen is left. A read-only task (shared
 * without edit rights) is shown but cannot be edited; a task that no longer exists closes the
 * screen.
 */
public class TaskActivity extends CommonActivity
    implements DueRule.Callback, TagItemDelegate.TagListener {

  private TaskService taskService;
  private Task2 task;
  private EditText titleView;
  /**
   * The text of a text task, or the description above the items of a checklist task.
   */
  private EditText contentView;
  private DetailListAdapter detailAdapter;
  /**
   * The priority or the tags changed, or the task turned into a checklist.
   */
  private boolean changed = false;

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
    contentView.setEnabled(editable);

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
    HashMap<String, TagSelectState> tagStates = new HashMap<>();
    for (String tag : getTags()) {
      tagStates.put(tag, TagSelectState.SELECT);
    }
    TagPickerDialog dialog = TagPickerDialog.newInstance(tagStates);
    dialog.setCallback(new TagPickerDialog.Callback() {
      @Override
      public void onTagsPicked(Map<String, ? extends TagSelectState> value) {
        Set<String> tags = new HashSet<>();
        for (Map.Entry<String, ? extends TagSelectState> entry : value.entrySet()) {
          if (entry.getValue() == TagSelectState.SELECT) {
            tags.add(entry.getKey());
          }
        }
        setTags(tags);
      }
    });
    FragmentDialogUtils.showDialog(dialog, getSupportFragmentManager(), "PickTagsDialogFragment");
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

  @Override
  protected void onPause() {
    super.onPause();
    if (task != null) {
      saveTask();
    }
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
    String title = titleView.getText().toString();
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
