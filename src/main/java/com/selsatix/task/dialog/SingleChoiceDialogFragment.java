/*
 * Shows a list of string options in a themed GTasksDialog, reports the tapped position to the
 * listener set with setOnClickListener, and then dismisses the dialog. The factory stores the
 * options and the theme type in the argument bundle, with a null title and null icons.
 * onCreateDialog resolves the theme, turns the arguments into ChoiceItem rows with buildItems, and
 * binds each row to the dialog_single_choice_option_item layout. The fragment keeps its instance
 * across configuration changes, which keeps clickListener alive for the recreated dialog because
 * it is a plain field and is not saved in the arguments.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.ArrayAdapterCompat;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.IconTextView;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.List;

public final class SingleChoiceDialogFragment extends DialogFragment {

  public static SingleChoiceDialogFragment newInstance(String[] options) {
    // Uses the app's current theme type when the caller gives none.
    return newInstance(options, ThemeUtils.getCurrentThemeType());
  }

  public static SingleChoiceDialogFragment newInstance(String[] options, int themeType) {
    SingleChoiceDialogFragment dialogFragment = new SingleChoiceDialogFragment();
    Bundle args = new Bundle();
    args.putString("key_dialog_title", null);
    args.putStringArray("key_title", options);
    args.putIntArray("key_icons", null);
    args.putInt("theme_type", themeType);
    dialogFragment.setArguments(args);
    return dialogFragment;
  }

  /**
   * Public and not stored in the arguments, so it survives recreation only because the instance is
   * retained.
   */
  public GTasksDialog.ItemClickListener clickListener;

  public final void setOnClickListener(GTasksDialog.ItemClickListener listener) {
    clickListener = listener;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  @Override
  public final void onDestroyView() {
    // Clearing the dismiss message stops the retained dialog's dismissal from being posted back to
    // this fragment when the view is torn down during a configuration change.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setDismissMessage(null);
    }
    super.onDestroyView();
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Context context = getActivity();
    // Maps the stored theme type to a dialog theme resource, using the current theme type when the
    // argument is missing.
    int themeType = ThemeUtils.getDialogThemeResFor(getArguments().getInt("theme_type", ThemeUtils.getCurrentThemeType()));
    GTasksDialog dialog = new GTasksDialog(context, themeType);
    String title = getArguments().getString("key_dialog_title");
    if (!TextUtils.isEmpty(title)) {
      dialog.setTitleText(title);
    }

    dialog.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    ArrayAdapterCompat adapter = new ArrayAdapterCompat(getActivity(),
        buildItems(), R.layout.dialog_single_choice_option_item, new ArrayAdapterCompat.ChoiceBinder() {
      @Override
      public void bindView(int position, Object item, View view) {
        ChoiceItem model = (ChoiceItem) item;
        IconTextView iconView = (IconTextView) view.findViewById(R.id.icon);
        TextView text = (TextView) view.findViewById(R.id.text);
        // An iconRes of -1 means the option has no icon, so the icon view is hidden.
        if (model.iconRes == -1) {
          iconView.setVisibility(View.GONE);
        } else {
          iconView.setVisibility(View.VISIBLE);
          iconView.setText(model.iconRes);
        }
        text.setText(model.label);
      }

      @Override
      public List getValues(Object item) {
        return null;
      }
    });

    dialog.setListAdapter(adapter, new GTasksDialog.ItemClickListener() {
      @Override
      public void onClick(Dialog dialog, int position) {
        // The dialog is dismissed after a tap even when no listener is set.
        if (clickListener != null) {
          clickListener.onClick(dialog, position);
        }
        dialog.dismiss();
      }
    });
    return dialog;
  }

  private List<ChoiceItem> buildItems() {
    List<ChoiceItem> items = new ArrayList<>();
    String[] titles = getArguments().getStringArray("key_title");
    // Without an options array the dialog shows an empty list.
    if (titles == null) {
      return items;
    }
    int[] icons = getArguments().getIntArray("key_icons");
    int length = titles.length;
    for (int i = 0; i < length; i++) {
      ChoiceItem model = new ChoiceItem();
      model.label = titles[i];
      // Icons are matched to titles by index, and with no icon array every option gets -1, which
      // hides its icon when bound.
      model.iconRes = (icons == null) ? -1 : icons[i];
      items.add(model);
    }
    return items;
  }

  /**
   * One row of the dialog, holding its label and an icon resource, where -1 means no icon.
   */
  private final class ChoiceItem {
    String label;
    int iconRes;
  }
}
