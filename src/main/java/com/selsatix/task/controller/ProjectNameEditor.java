/*
 * Edits and validates a project name typed into a text field, using project names and filter names
 * loaded once for the current account when the editor is built. bindEditText must run before
 * getName, validateName or hideKeyboard, since it supplies the field they read. After each edit
 * the field is checked and the first problem is shown as a toast, and then the optional listener
 * gets the text. validateName runs a similar check on demand and reports whether the name is
 * invalid.
 */
package com.selsatix.task.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ToastUtils2;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.List;

public final class ProjectNameEditor {
    /**
     * Optional callback that is told of every edit after validation, whatever the validation
     * found.
     */
    public TextChangeListener textChangeListener;
    private boolean autoFocus;

    private Activity activity;
    private InputMethodManager inputMethodManager;
    /**
     * Project names of the current account; isDuplicateName checks against these.
     */
    private ArrayList<String> existingNames = new ArrayList<>();

    /**
     * Name given at binding; typing it back is never reported as a duplicate.
     */
    String originalName;

    public SelsaTixApplicationBase application;
    public EditText nameEditText;
    /**
     * When true, the live check compares against projectNames instead of existingNames; binding
     * resets it to false.
     */
    boolean isNewProject = false;
    /**
     * Filter names of the current account, used for the duplicate check of a new project.
     */
    List<String> projectNames = new ArrayList<>();

    public ProjectNameEditor(Activity activity) {
        this.activity = activity;

        application = SelsaTixApplicationBase.getInstance();
        inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both name lists are read once here for the current user's title, so later binds reuse
        // them.
        projectNames = new FilterService().getFilterNames(application.getAccountManager().getCurrentUser().title);
        existingNames = new ProjectService(application).getAllProjectNames(application.getAccountManager().getCurrentUser().title);
    }

    public final void bindEditText(AppCompatEditText appCompatEditText, String name, boolean autoFocus) {
        this.autoFocus = autoFocus;
        originalName = name;
        isNewProject = false;
        nameEditText = appCompatEditText;
        // Setting the text happens before the watcher is added, so the initial name triggers no
        // toast or listener call.
        nameEditText.setText(name);
        nameEditText.setHint(R.string.project_title_hint);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Validates the typed name and shows the first problem found as a toast
            @Override
            public final void afterTextChanged(Editable s) {
                String tip = null;
                String newService = s.toString().trim();
                // An emptied field counts as an error only when the original name was not empty
                // too; otherwise the other checks run on the empty text.
                if (!TextUtils.equals(newService, originalName) && TextUtils.isEmpty(newService)) {
                    tip = application.getString(R.string.msg_fail_name_can_t_be_empty);
                    showError(tip);
                } else {
                    if (DensityUtils.startsWithSharp(newService)) {
                        tip = application.getString(R.string.project_name_begin_with_sharp);
                        showError(tip);
                    } else if (DensityUtils.hasInvalidCharacter(newService)) {
                        tip = application.getString(R.string.project_name_invalid_character);
                        showError(tip);
                    } else if (isNewProject) {
                        // The empty test is needed here because this branch can be reached with
                        // empty text when originalName is empty.
                        if (!TextUtils.equals(newService, originalName) && !TextUtils.isEmpty(newService) && projectNames.contains(newService)) {
                            tip = application.getString(R.string.project_name_exist);
                            showError(tip);
                        }
                    } else if (!TextUtils.equals(newService, originalName) && isDuplicateName(newService)) {
                        tip = application.getString(R.string.project_name_exist);
                        showError(tip);
                    }
                }

                if (textChangeListener != null) {
                    textChangeListener.onNameChanged(s);
                }
            }
        });
        try {
            // Moves the cursor to the end of the bound text; any exception is ignored so the focus
            // and keyboard step still runs.
            nameEditText.setSelection(nameEditText.getText().length());
        } catch (Exception e) {
        }
        if (autoFocus) {
            nameEditText.requestFocus();
            ActivityUtils.showSoftInput(nameEditText, inputMethodManager);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Empty or null tips are dropped, so callers may pass a tip that was never set.
     */
    public static void showError(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils2.showToast(tip);
        }
    }

    public final void hideKeyboard() {
        DensityUtils.hideSoftInput(nameEditText);
    }

    public final String getName() {
        // Trimmed like the checks, so surrounding spaces never reach the caller.
        return nameEditText.getText().toString().trim();
    }

    // Returns true when the current name is invalid
    public final boolean validateName(boolean alwaysWarnEmpty, boolean showTips) {
        String trim = nameEditText.getText().toString().trim();
        if (DensityUtils.startsWithSharp(trim)) {
            if (showTips) {
                Toast.makeText(activity, R.string.project_name_begin_with_sharp, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (DensityUtils.hasInvalidCharacter(trim)) {
            if (showTips) {
                Toast.makeText(activity, R.string.project_name_invalid_character, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (TextUtils.isEmpty(trim)) {
            if ((!autoFocus || alwaysWarnEmpty) && showTips) {
                Toast.makeText(activity, R.string.msg_fail_name_can_t_be_empty, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (TextUtils.equals(trim, originalName) || !isDuplicateName(trim)) {
            return false;
        } else {
            if (showTips) {
                Toast.makeText(activity, R.string.project_name_exist, Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }

    final boolean isDuplicateName(String name) {
        // Exact, case-sensitive match, since List.contains uses String.equals.
        return !TextUtils.isEmpty(name) && existingNames.contains(name);
    }

    public interface TextChangeListener {
        void onNameChanged(Editable editable);
    }
}
