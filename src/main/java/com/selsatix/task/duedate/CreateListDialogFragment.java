/*
 * Shows a dialog where the user types a name for a new project list, and the OK button is enabled
 * only while the name field is non-empty. The OK button and the keyboard's editor action both
 * validate the name, build a Project for the current user, save it through the project service and
 * report it to the listener. getListener picks the parent fragment if it implements
 * CreateListListener, else the activity if it does, else a no-op. Once listCreated is set, later
 * callbacks reach only the no-op, so the onCancel in onDismiss reaches the host only when the
 * dialog closes some other way.
 */
package com.selsatix.task.duedate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.controller.ProjectNameEditor;
import com.selsatix.task.data.Project;
import com.selsatix.task.resource.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

public final class CreateListDialogFragment extends DialogFragment {
  private SelsaTixApplicationBase app;
  /**
   * Set after a create or the cancel button, which routes every later getListener call to
   * emptyListener.
   */
  private boolean listCreated = false;
  /**
   * Fallback used when neither the parent fragment nor the activity implements the interface, and
   * after listCreated is set.
   */
  private CreateListListener emptyListener = new CreateListListener() {
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onListCreated(Project project) {
    }
  };
  /**
   * With -1 the dialog theme for the current theme is used; any other value goes to
   * getDialogThemeResFor. It is package-private, so same-package code must set it before the
   * dialog is created.
   */
  int themeId = -1;

  interface CreateListListener {
    void onCancel();

    void onListCreated(Project project);
  }

  public CreateListDialogFragment() {
    this.app = SelsaTixApplicationBase.getInstance();
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    int defaultDialogTheme = this.themeId == -1 ? ThemeUtils.getDialogThemeResForCurrent()
        : ThemeUtils.getDialogThemeResFor(this.themeId);
    final GTasksDialog gTasksDialog = new GTasksDialog(getActivity(), defaultDialogTheme, (byte) 0);
    gTasksDialog.setTitle(R.string.add_list);
    // The field is bound with empty text below, so OK starts disabled until the text listener sees
    // a non-empty name.
    gTasksDialog.setPositiveEnabled(false);
    final ProjectNameEditor projectNameEditor = new ProjectNameEditor(getActivity());
    View inflate =
        getActivity().getLayoutInflater().inflate(R.layout.create_tasklist, null);
    final AppCompatEditText appCompatEditText =
        (AppCompatEditText) inflate.findViewById(R.id.text_create_tasklist);
    projectNameEditor.bindEditText(appCompatEditText, "", true);
    projectNameEditor.textChangeListener = new ProjectNameEditor.TextChangeListener() {
      @Override
      public final void onNameChanged(Editable editable) {
        // Typing "a" enables OK; deleting it back to empty disables OK again.
        gTasksDialog.setPositiveEnabled(!TextUtils.isEmpty(editable));
      }
    };
    gTasksDialog.setViewContent(inflate);
    gTasksDialog.showListener = new GTasksDialog.ShowCallback() {
      @Override
      public final void onShow() {
        DensityUtils.hideSoftInput((View) appCompatEditText);
      }
    };
    appCompatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // A null event passes, and a key event passes only on ACTION_DOWN, so the matching key-up
        // does not run creation. The method always returns true, so the action is consumed whether
        // or not a project is made.
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
          // Creation runs only when validateName(true, true) returns false. The steps are the same
          // as the OK button's.
          if (!projectNameEditor.validateName(true, true)) {
            String userId = app.getAccountManager().getCurrentUser().title;
            Project project = new Project();
            project.name = projectNameEditor.getName();
            project.userId = userId;
            project.sortOrder = app.getProjectService().getNewProjectSortOrder(userId);
            project.showInAll = true;
            project.muted = false;
            app.getProjectService().createProject(project);
            // The host is told before listCreated is set, so this call still reaches it; the flag
            // then sends onDismiss's onCancel to the no-op.
            getListener().onListCreated(project);
            listCreated = true;
            dismiss();
          }
        }
        return true;
      }
    });
    gTasksDialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        if (!projectNameEditor.validateName(true, true)) {
          String userId = app.getAccountManager().getCurrentUser().title;
          Project project = new Project();
          project.name = projectNameEditor.getName();
          project.userId = userId;
          project.sortOrder = app.getProjectService().getNewProjectSortOrder(userId);
          project.showInAll = true;
          project.muted = false;
          app.getProjectService().createProject(project);
          getListener().onListCreated(project);
          listCreated = true;
          dismiss();
        }
      }
    });
    gTasksDialog.setNeutralButton(R.string.btn_cancel, new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        getListener().onCancel();
        // The host has been told; onDismiss then reaches only the no-op listener.
        listCreated = true;
        dismiss();
      }
    });
    return gTasksDialog;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    // This also runs after the dismiss() calls in the buttons and editor action, where listCreated
    // already diverts onCancel.
    super.onDismiss(dialogInterface);
    getListener().onCancel();
  }

  // once a list was created the host is no longer notified
  private CreateListListener getListener() {
    // For example, with listCreated false and a parent fragment that does not implement the
    // interface, an activity that does implement it receives the calls.
    return this.listCreated ? this.emptyListener
        : this.getParentFragment() != null && this.getParentFragment()
            instanceof CreateListListener ? (CreateListListener) this.getParentFragment()
            : this.getActivity() instanceof CreateListListener ? (CreateListListener) this.getActivity()
                : this.emptyListener;
  }
}
