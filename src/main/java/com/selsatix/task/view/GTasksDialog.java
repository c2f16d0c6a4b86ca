/*
 * Builds a dialog from one fixed layout whose parts are each revealed only when a setter fills
 * them. The three-argument constructor looks up the title, message, custom-view container, list
 * and three buttons, and hides the title and the buttons. The list setters share selectListener,
 * so the list shows the rows and click handler of whichever setter ran last. onCreate sizes the
 * window and fits the custom view to the container. show() refuses to open over a finishing
 * Activity and calls showListener shortly after opening.
 */
package com.selsatix.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.selsatix.task.adapter.BaseChoiceAdapter;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.resources.R;

import java.util.ArrayList;

public class GTasksDialog extends AppCompatDialog {
    private Context context;
    private TextView titleView;
    public LinearLayout setViewContainer;
    protected TextView messageView;
    private ViewGroup listLayout;
    public ListView listView;
    private View buttonPanel;
    public Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;
    /**
     * Set by each list setter, so a later call replaces both the listener and the item click
     * handler installed earlier.
     */
    private ItemClickListener selectListener;
    /**
     * Public and read only 100 ms after show(), so it may still be assigned right after show()
     * returns.
     */
    public ShowCallback showListener;

    public interface ItemClickListener {
        void onClick(Dialog dialog, int which);
    }

    public interface ShowCallback {
        void onShow();
    }

    /**
     * Every constructor ends in the three-argument one; this one takes its theme from ThemeUtils.
     */
    public GTasksDialog(Context context) {
        this(context, ThemeUtils.getDialogThemeRes(), (byte) 0);
    }

    public GTasksDialog(Context context, int theme) {
        this(context, theme, (byte) 0);
    }

    /**
     * The content view has to be set before the findViewById lookups below, or they find nothing;
     * the title and the three buttons stay hidden until a setTitle or set*Button call reveals
     * them.
     */
    public GTasksDialog(Context context, int theme, byte unused) {
        super(context, theme);
        this.context = context;

        setContentView(R.layout.gtask_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        titleView = (TextView) findViewById(R.id.title);
        ViewUtils.setVisibility(titleView, View.GONE);
        messageView = (TextView) findViewById(R.id.dialog_message);
        setViewContainer = (LinearLayout) findViewById(R.id.dialog_setview);
        listView = (ListView) findViewById(android.R.id.list);
        listLayout = (ViewGroup) findViewById(R.id.list_layout);
        buttonPanel = findViewById(R.id.buttonPanel);
        positiveButton = (Button) findViewById(android.R.id.button1);
        negativeButton = (Button) findViewById(android.R.id.button2);
        neutralButton = (Button) findViewById(android.R.id.button3);

        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
    }

    /**
     * Shows the list section and uses the caller's adapter as is; clicks keep at most one attached
     * row's radio checked and then report the adapter position.
     */
    public final void setListAdapter(ListAdapter adapter, final ItemClickListener listener) {
        selectListener = listener;
        listLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Walks only the attached rows. A row's radio is checked when its child index plus
                // the first visible position equals the clicked position; rows without a radio view
                // are left as they are.
                int len = adapterView.getChildCount();
                for (int i = 0; i < len; i++) {
                    View child = adapterView.getChildAt(i);

                    if (child != null) {
                        AppCompatRadioButton rb = (AppCompatRadioButton) child.findViewById(R.id.radio);

                        if (rb != null) {
                            // With first visible position 5, a click on position 7 checks the
                            // child at index 2 and clears every other attached radio.
                            rb.setChecked(i + adapterView.getFirstVisiblePosition() == position);
                        }
                    }
                }

                if (selectListener != null) {
                    selectListener.onClick(GTasksDialog.this, position);
                }
            }
        });
    }


    /**
     * The window attributes are changed before super.onCreate; the width is 93% of the screen, so
     * 1080 px gives (int) 1004.4 = 1004 px.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        assert window != null;

        WindowManager.LayoutParams params = window.getAttributes();
        int width = DensityUtils.getScreenWidth(context);
        params.width = (int) (0.93 * width);
        getWindow().setAttributes(params);

        super.onCreate(savedInstanceState);
        // Only the first child is adjusted, and the setView* methods clear the container, leaving
        // at most that one; -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view fills the
        // width and wraps its height.
        if (setViewContainer.getChildCount() > 0) {
            setViewContainer.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        }
    }

    /**
     * Shows the text in the layout's own title view, not in the window title.
     */
    @Override
    public void setTitle(int titleId) {
        ViewUtils.setVisibility(titleView, View.VISIBLE);
        titleView.setText(titleId);
    }

    public final void setTitleText(String text) {
        ViewUtils.setVisibility(titleView, View.VISIBLE);
        ViewUtils.setText(titleView, text);
    }

    @Override
    public void setTitle(CharSequence text) {
        ViewUtils.setVisibility(titleView, View.VISIBLE);
        ViewUtils.setText(titleView, text);
    }

    public final void setMessageResId(int id) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(id);
    }

    public final void setMessageText(String value) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(value);
    }

    /**
     * removeAllViews makes each call replace the previous custom view; the view is inflated with
     * no parent, so its own layout params are only set in onCreate.
     */
    public final void setViewResId(int layoutResId) {
        setViewContainer.setVisibility(View.VISIBLE);
        setViewContainer.removeAllViews();
        View view = View.inflate(context, layoutResId, null);
        setViewContainer.addView(view);
    }

    public final void setViewContent(View view) {
        setViewContainer.setVisibility(View.VISIBLE);
        setViewContainer.removeAllViews();
        setViewContainer.addView(view);
        setViewContainer.invalidate();
    }

    public final void setPositiveButton(int textId, View.OnClickListener listener) {
        setupButton(positiveButton, context.getString(textId), listener);
    }

    public final void setPositiveButtonText(String text, View.OnClickListener listener) {
        setupButton(positiveButton, text, listener);
    }

    /**
     * A disabled button is drawn at half opacity; enabling it restores full opacity.
     */
    public final void setPositiveEnabled(boolean enable) {
        positiveButton.setEnabled(enable);
        positiveButton.setAlpha(enable ? 1 : 0.5f);
    }

    public final void setNegativeButton(int textId, View.OnClickListener listener) {
        setupButton(negativeButton, context.getString(textId), listener);
    }

    public final void setNeutralButton(int textId, View.OnClickListener listener) {
        setupButton(neutralButton, context.getString(textId), listener);
    }

    public final void setNegativeButtonText(String text, View.OnClickListener listener) {
        setupButton(negativeButton, text, listener);
    }

    /**
     * Reveals the whole button panel together with this button. With a null listener, a click only
     * dismisses the dialog; a given listener replaces that, and the dialog then stays open unless
     * the listener closes it.
     */
    private void setupButton(Button b, String text, final View.OnClickListener listener) {
        b.setText(text);
        buttonPanel.setVisibility(View.VISIBLE);
        b.setVisibility(View.VISIBLE);
        if (listener != null) {
            b.setOnClickListener(listener);
        } else {
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Uses single choice mode, builds the rows with BaseChoiceAdapter around checkedItem, and
     * scrolls so that checkedItem is the first visible row.
     */
    public final void setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                           final ItemClickListener listener) {

        BaseChoiceAdapter adapter = new BaseChoiceAdapter(getContext(), items, checkedItem);

        selectListener = listener;
        listLayout.setVisibility(View.VISIBLE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setSelection(checkedItem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int len = adapterView.getChildCount();
                for (int i = 0; i < len; i++) {
                    View child = adapterView.getChildAt(i);

                    if (child != null) {
                        AppCompatRadioButton rb = (AppCompatRadioButton) child
                                .findViewById(R.id.item_selectIm);
                        // Same index arithmetic as in setListAdapter, but the radio is looked up
                        // by item_selectIm in every attached row.
                        rb.setChecked(i + adapterView.getFirstVisiblePosition() == position);
                    }
                }

                if (selectListener != null) {
                    selectListener.onClick(GTasksDialog.this, position);
                }
            }
        });
    }

    /**
     * Each element is turned into its toString() text, so a null element throws a
     * NullPointerException; an empty array gives an empty list section.
     */
    public final void setItems(CharSequence[] charSequenceItems,
                               final ItemClickListener listener) {

        ArrayList<String> items = new ArrayList<>();
        for (CharSequence item : charSequenceItems) {
            items.add(item.toString());
        }

        setStringItems(items, listener);
    }

    /**
     * Plain list: rows get no radio handling, and a click only forwards the position.
     */
    private void setStringItems(ArrayList<String> items, final ItemClickListener listener) {
        selectListener = listener;
        listLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(new StringListAdapter(context, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (selectListener != null) {
                    selectListener.onClick(GTasksDialog.this, position);
                }
            }
        });
    }

    /**
     * When the context is a finishing Activity, nothing is shown and showListener is never called.
     */
    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.show();
        // new Handler() binds to the calling thread's Looper, so show() must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (showListener != null) {
                    showListener.onShow();
                }
            }
        }, 100L);
    }

    /**
     * Inner adapter holding the String rows of setItems, one text view per row; every item id is
     * 0.
     */
    final class StringListAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private Context context;

        public StringListAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getCount() {
            // A null list counts as no rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        private String getItemAt(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0 || position > items.size()) {
                return null;
            }

            String item = getItemAt(position);
            if (item == null) {
                return null;
            }

            // The holder stored in the tag keeps the text view, so a recycled row skips
            // findViewById and only gets new text.
            ItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_single_item_title,
                        parent, false);
                holder = new ItemHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            holder.text.setText(item);
            return convertView;
        }

        final class ItemHolder {
            TextView text;
        }
    }
}
