/*
 * Wraps a search box: it inflates a layout holding an edit field, a clear button, a voice button
 * and a recognition area, and reports user actions to one optional SearchListener. Tapping the
 * field, pressing an editor action key and tapping clear each call onSearch with the current text,
 * with fromKeyboard true only for the editor action. A text watcher forwards every edit to the
 * listener and swaps the clear and voice buttons, so clear shows only while there is text.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.resources.R;

public class SearchLayoutView extends LinearLayout {

    /**
     * Optional; every use below checks it for null, so events that arrive before setCallBack are
     * dropped.
     */
    private SearchListener callback;
    private EditText titleEdit = null;
    private TextView clearButton;
    private TextView voiceButton;
    private View recognizeArea;
    private Context context;
    /**
     * Taken from the application context and used only to hide the keyboard on an editor action.
     */
    private InputMethodManager inputMethodManager;

    public interface SearchListener {
        void onEditClick();

        void onSearch(String keyword, boolean fromKeyboard);

        /**
         * Receives the edit field and the start and count of the change; the watcher's before
         * count is not passed on.
         */
        void onTextChanged2(TextView view, CharSequence s, int start, int count);

        /**
         * previousString is the full text captured in beforeTextChanged for the same edit.
         */
        void onAfterTextChanged(Editable s, String previousString);
    }

    public void setCallBack(SearchListener callBack) {
        this.callback = callBack;
    }

    public void setOnVoiceClick(OnClickListener onVoiceClickListener) {
        voiceButton.setOnClickListener(onVoiceClickListener);
    }

    public void setQuickAddWidgetsStatus(boolean isEnable) {
        titleEdit.setEnabled(isEnable);
    }

    public EditText getTitleEdit() {
        return titleEdit;
    }

    /**
     * setText runs the text watcher first, so listener callbacks and the button swap happen before
     * the caret moves to the end; any exception from setSelection is swallowed.
     */
    public void setTitleText(CharSequence text) {
        titleEdit.setText(text);
        try {
            titleEdit.setSelection(titleEdit.getText().length());
        } catch (Exception e) {
            // selection failures are ignored
        }
    }

    public View getRecognizeArea() {
        return recognizeArea;
    }

    public SearchLayoutView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inputMethodManager = (InputMethodManager) this.context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this one, which is
        // why the findViewById calls below find them; initView must come after them or it would
        // use null fields.
        inflater.inflate(R.layout.search_view, this, true);
        titleEdit = (EditText) findViewById(R.id.search_et);
        clearButton = (TextView) findViewById(R.id.clear_btn);
        voiceButton = (TextView) findViewById(R.id.voice_btn);
        recognizeArea = findViewById(R.id.recognize_area);
        initView();
    }

    private void initView() {
        titleEdit.setHint(getEditHint());
        titleEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEditClick();
                }
                if (callback != null) {
                    callback.onSearch(titleEdit.getText().toString(), false);
                }
                if (TextUtils.isEmpty(titleEdit.getText())) {
                    titleEdit.setSelection(0);
                }
            }
        });
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its actionId, hides the keyboard and searches with
                // fromKeyboard true; returning true consumes the action so default handling does
                // not run.
                inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                if (callback != null) {
                    callback.onSearch(titleEdit.getText().toString(), true);
                }
                return true;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher first, which hides this button and shows the
                // voice button; the listener then gets onSearch with an empty string.
                titleEdit.setText("");
                titleEdit.setMovementMethod(ArrowKeyMovementMethod.getInstance());
                if (callback != null) {
                    callback.onSearch(titleEdit.getText().toString(), false);
                }
                titleEdit.setSelection(0);
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was just before the current edit so afterTextChanged can hand
            // the old text to the listener.
            private String previousString;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringUtils.checkInputText(s, start, count);
                if (callback != null) {
                    callback.onTextChanged2(titleEdit, s, start, count);
                }
                // Empty text, including after clearing, shows voice; any character shows clear.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(GONE);
                    voiceButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                    voiceButton.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                previousString = s == null ? null : s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.onAfterTextChanged(s, previousString);
                }
            }
        });
    }

    public final void showSoftKeyboard() {
        DensityUtils.showSoftInput(titleEdit);
    }

    public final void hideSoftKeyboard() {
        DensityUtils.hideSoftInput(titleEdit);
    }

    private String getEditHint() {
        return getResources().getString(
                R.string.search_result_hint);
    }
}
