package com.selsatix.task.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.FragmentDialogUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.dialog.PickTaskTagsAdapter;
import com.selsatix.task.resources.R;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.tags.TagSelectState;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Picks the tags of one or more tasks. It lists every tag of the current user, checked when all
 * the tasks carry it and half checked when only some do. OK reports every listed tag with its new
 * state; a half-checked tag that was not touched stays HALF_SELECT.
 */
public final class TagPickerDialog extends DialogFragment {

  private static final String KEY_SELECTED = "key_selected_tags";
  private static final String KEY_HALF_SELECTED = "key_half_selected_tags";

  private Callback callback;
  private boolean picked = false;

  public static TagPickerDialog newInstance(HashMap<String, TagSelectState> tagStates) {
    ArrayList<String> selected = new ArrayList<>();
    ArrayList<String> halfSelected = new ArrayList<>();
    for (Map.Entry<String, TagSelectState> entry : tagStates.entrySet()) {
      if (entry.getValue() == TagSelectState.SELECT) {
        selected.add(entry.getKey());
      } else if (entry.getValue() == TagSelectState.HALF_SELECT) {
        halfSelected.add(entry.getKey());
      }
    }
    TagPickerDialog dialog = new TagPickerDialog();
    Bundle args = new Bundle();
    args.putStringArrayList(KEY_SELECTED, selected);
    args.putStringArrayList(KEY_HALF_SELECTED, halfSelected);
    dialog.setArguments(args);
    return dialog;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Shows the picker for the tags of one task, each checked; OK hands the tags left checked to
   * the listener.
   */
  public static void showForTags(Collection<String> tags, FragmentManager manager,
      final TagsPickedListener listener) {
    HashMap<String, TagSelectState> states = new HashMap<>();
    for (String tag : tags) {
      states.put(tag, TagSelectState.SELECT);
    }
    TagPickerDialog dialog = newInstance(states);
    dialog.setCallback(new Callback() {
      @Override
      public void onTagsPicked(Map<String, ? extends TagSelectState> value) {
        Set<String> picked = new HashSet<>();
        for (Map.Entry<String, ? extends TagSelectState> entry : value.entrySet()) {
          if (entry.getValue() == TagSelectState.SELECT) {
            picked.add(entry.getKey());
          }
        }
        listener.onTagsPicked(picked);
      }
    });
    FragmentDialogUtils.showDialog(dialog, manager, "PickTagsDialogFragment");
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Set<String> selected = new HashSet<>(getArguments().getStringArrayList(KEY_SELECTED));
    Set<String> halfSelected = new HashSet<>(getArguments().getStringArrayList(KEY_HALF_SELECTED));

    // The user's tags first, then tags the tasks carry that the tag table does not hold.
    final LinkedHashSet<String> allTags = new LinkedHashSet<>(
        TagManager.getTagNames(SelsaTixApplicationBase.getInstance().getCurrentUserId()));
    allTags.addAll(selected);
    allTags.addAll(halfSelected);

    final Set<String> selectedNow = selected;
    final Set<String> halfSelectedNow = halfSelected;
    PickTaskTagsAdapter adapter = new PickTaskTagsAdapter(getActivity(), selectedNow, halfSelectedNow);
    adapter.setTags(new ArrayList<>(allTags));

    RecyclerView list = new RecyclerView(getActivity());
    list.setLayoutManager(new LinearLayoutManager(getActivity()));
    list.setAdapter(adapter);

    final GTasksDialog dialog = new GTasksDialog(getActivity());
    dialog.setTitle(R.string.tags);
    dialog.setViewContent(list);
    dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Map<String, TagSelectState> result = new HashMap<>();
        for (String tag : allTags) {
          if (selectedNow.contains(tag)) {
            result.put(tag, TagSelectState.SELECT);
          } else if (halfSelectedNow.contains(tag)) {
            result.put(tag, TagSelectState.HALF_SELECT);
          } else {
            result.put(tag, TagSelectState.UNSELECTED);
          }
        }
        picked = true;
        if (callback != null) {
          callback.onTagsPicked(result);
        }
        dialog.dismiss();
      }
    });
    dialog.setNegativeButton(android.R.string.cancel, null);
    return dialog;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // Closing the dialog any way other than OK counts as a cancel.
    if (!picked && callback != null) {
      callback.onCancel();
    }
  }

  /**
   * Receives the tags checked on OK of {@link #showForTags}.
   */
  public interface TagsPickedListener {
    void onTagsPicked(Set<String> tags);
  }

  /**
   * Receives the picked tag states; onCancel runs when the dialog closes without OK.
   */
  public abstract static class Callback {
    public abstract void onTagsPicked(Map<String, ? extends TagSelectState> value);

    public void onCancel() {
    }
  }
}
