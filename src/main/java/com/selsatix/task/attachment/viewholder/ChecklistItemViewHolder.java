/*
 * Holds the views of one checklist row in a RecyclerView and changes their look as focus, check
 * state and date change. The constructor finds the views and refreshes theme colors and checkbox
 * bitmaps in static fields shared by every row. It also widens the edit text's touch area once the
 * row is laid out and builds the date padding animator. Callers fill the package fields with the
 * list model, date helper, time and listeners; bindDate, setChecked and setExpanded then read
 * them, and getChecklistItem needs listModel set. Selection is deferred through a Handler so it
 * runs after pending work on the same thread.
 */
package com.selsatix.task.attachment.viewholder;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activity.ChecklistDateAnimator;
import com.selsatix.task.activity.ChecklistLayoutHelper;
import com.selsatix.task.checklist.WatcherEditText;
import com.selsatix.task.duedate.ChecklistDateText;
import com.selsatix.task.model.DetailChecklistItemModel;
import com.selsatix.task.model.DetailListModel;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.TextLinkUtils;
import com.selsatix.task.utils.ThemeUtils;

public final class ChecklistItemViewHolder
extends RecyclerView.ViewHolder
implements ChecklistItemView {
    /**
     * These four are static, so each new holder overwrites them for all rows with values from its
     * own context.
     */
    private static Bitmap checkedBitmap;
    private static int checkedColor;
    private static Bitmap uncheckedBitmap;
    private static int uncheckedColor;
    private ChecklistDateAnimator dateLayoutHelper;
    /**
     * Bound to the looper of the thread that constructs the holder; postSelection runs its work
     * there.
     */
    private Handler handler = new Handler();
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener(){

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            int visibility = 0;
            if (hasFocus) {
                ChecklistItemViewHolder.this.removeButton.setVisibility(View.VISIBLE);
                ChecklistItemViewHolder.this.dragView.setVisibility(View.GONE);
                // The callback is optional; a null one is skipped.
                if (ChecklistItemViewHolder.this.checklistCallback != null) {
                    ChecklistItemViewHolder.this.checklistCallback.onAction();
                }
            } else {
                ChecklistItemViewHolder.this.removeButton.setVisibility(View.GONE);
                TextView textView = ChecklistItemViewHolder.this.dragView;
                // On losing focus, the drag handle comes back only for unchecked items. This needs
                // listModel to be bound.
                if (ChecklistItemViewHolder.this.getChecklistItem().isChecked()) {
                    visibility = 8;
                }
                textView.setVisibility(visibility);
            }
        }
    };
    boolean isSelected;
    final RelativeLayout editorItemLayout;
    final ImageView checkBox;
    public final WatcherEditText editText;
    final TextView removeButton;
    final TextView dragView;
    final LinearLayout leftLayout;
    final View rightLayout;
    DetailListModel listModel;
    long timeMillis;
    /**
     * Stays -1 until a caller assigns an adapter position.
     */
    int position = -1;
    ChecklistDateText dateHelper;
    final TextView dateView;
    ChecklistCallback checklistCallback;
    View.OnClickListener itemClickListener;
    View.OnClickListener removeClickListener;
    WatcherEditText.WatcherListener watcherListener;
    TextLinkUtils.AutoLinkListener autoLinkListener;
    View.OnClickListener dragClickListener;
    View.OnClickListener linkClickListener;
    ChecklistAdapter.EditStateListener editStateListener;
    TextWatcher textWatcher;

    public ChecklistItemViewHolder(View view) {
        super(view);
        ChecklistItemViewHolder.checkedColor = ThemeUtils.getIconColorPrimary(view.getContext());
        ChecklistItemViewHolder.uncheckedColor = ThemeUtils.getUncheckedColor(view.getContext());
        ChecklistItemViewHolder.checkedBitmap = ThemeUtils.getCheckboxOnBitmap(view.getContext());
        ChecklistItemViewHolder.uncheckedBitmap = ThemeUtils.getCheckboxOffBitmap(view.getContext());
        this.editorItemLayout = (RelativeLayout)view.findViewById(R.id.editor_list_item);
        this.checkBox = (ImageView)view.findViewById(R.id.check_box);
        this.editText = (WatcherEditText)view.findViewById(R.id.edit_text);
        this.editText.setLinksClickable(false);
        this.removeButton = (TextView)view.findViewById(R.id.remove_btn);
        this.dragView = (TextView)view.findViewById(R.id.drag_view);
        this.leftLayout = (LinearLayout)view.findViewById(R.id.left_layout);
        this.rightLayout = view.findViewById(R.id.right_layout);
        this.dateView = (TextView)view.findViewById(R.id.item_date);
        // Posted so the edit text has been laid out and getHitRect returns real bounds rather than
        // an empty rect.
        view.post(new Runnable(){

            @Override
            public final void run() {
                // Enlarge the touch area of the edit text
                Rect rect = new Rect();
                ChecklistItemViewHolder.this.editText.getHitRect(rect);
                // Widens the hit area by 100 px to the right and downward, so (0,0,200,50) becomes
                // (0,0,300,150); left and top stay unchanged.
                rect.right += 100;
                rect.bottom += 100;
                TouchDelegate touchDelegate = new TouchDelegate(rect, (View)ChecklistItemViewHolder.this.editText);
                // The delegate is installed on the direct parent only when that parent is a View.
                if (View.class.isInstance(ChecklistItemViewHolder.this.editText.getParent())) {
                    ((View)ChecklistItemViewHolder.this.editText.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
        // From here on the parameter is reused to mean the date view.
        view = this.dateView;
        // Both paddings keep the date view's current left and right padding and take top and
        // bottom from the collapsed or expanded dimensions.
        ChecklistLayoutHelper.DatePadding collapsedPadding = new ChecklistLayoutHelper.DatePadding(view.getPaddingLeft(), view.getContext().getResources().getDimensionPixelSize(R.dimen.checklist_date_padding_top_collapsed), view.getPaddingRight(), view.getContext().getResources().getDimensionPixelSize(R.dimen.checklist_date_padding_bottom_collapsed));
        ChecklistLayoutHelper.DatePadding expandedPadding = new ChecklistLayoutHelper.DatePadding(view.getPaddingLeft(), view.getContext().getResources().getDimensionPixelSize(R.dimen.checklist_date_padding_top_expand), view.getPaddingRight(), view.getContext().getResources().getDimensionPixelSize(R.dimen.checklist_date_padding_bottom_expand));
        this.dateLayoutHelper = new ChecklistDateAnimator(view, collapsedPadding, expandedPadding);
    }

    private void focusEditText(boolean showKeyboard) {
        // Focus is requested only when missing, while the keyboard is shown whenever asked, even
        // if focus was already held.
        if (!this.editText.hasFocus()) {
            this.editText.requestFocus();
        }
        if (showKeyboard) {
            DensityUtils.showSoftInput((View)this.editText);
        }
    }

    /**
     * Detaches the listeners on the edit text, date view, left layout, drag view and remove button
     * so a recycled holder stops calling back for its old item. The stored listener fields keep
     * their values.
     */
    public final void clearListeners() {
        this.editText.removeTextChangedListener(this.textWatcher);
        this.editText.setWatcherEditTextListener(null);
        this.editText.setOnFocusChangeListener(null);
        this.editText.setAutoLinkListener(null);
        this.editText.setOnClickListener(null);
        this.dateView.setOnClickListener(null);
        this.leftLayout.setOnClickListener(null);
        this.dragView.setOnTouchListener(null);
        this.removeButton.setOnClickListener(null);
    }

    public final void bindDate() {
        // Does nothing until a date helper is set. Otherwise the text comes from the helper with
        // timeMillis, and the color from setDateColor, which also needs listModel.
        if (this.dateHelper != null) {
            this.dateView.setText(this.dateHelper.getDateText(true, this.timeMillis));
            this.setDateColor(this.dateView, this.getChecklistItem(), this.timeMillis);
        }
    }

    public final void setExpanded(boolean expanded) {
        if (this.dateHelper != null) {
            // A visible date animates between the two paddings; a hidden one jumps straight to the
            // target, so no animation plays.
            if (this.dateHelper.isDateVisible()) {
                this.dateLayoutHelper.animate(expanded);
                return;
            }
            this.dateLayoutHelper.setExpandedImmediately(expanded);
        }
    }

    private void setDateColor(TextView textView, DetailChecklistItemModel detailChecklistItemModel, long timeMillis) {
        // Without a start date the text color is left as it was.
        if (detailChecklistItemModel.getStartDate() == null) {
            return;
        }
        // Checked items use the primary icon color; others take the helper's color for timeMillis.
        if (detailChecklistItemModel.isChecked()) {
            textView.setTextColor(checkedColor);
            return;
        }
        textView.setTextColor(this.dateHelper.getDateColor(this.dateView.getContext(), timeMillis));
    }

    public final boolean hasListModel() {
        return this.listModel != null;
    }

    public final DetailChecklistItemModel getChecklistItem() {
        // Throws if listModel is null, so callers can test hasListModel first. The cast assumes
        // the model's data is a DetailChecklistItemModel.
        return (DetailChecklistItemModel)this.listModel.getData();
    }

    @Override
    public final EditText getEditText() {
        return this.editText;
    }

    /**
     * Uses the shared static bitmaps and colors, so these reflect whichever holder was constructed
     * last.
     */
    public final void setChecked(boolean checked) {
        ImageView imageView = this.checkBox;
        Bitmap bitmap = checked ? checkedBitmap : uncheckedBitmap;
        imageView.setImageBitmap(bitmap);
        WatcherEditText watcherEditText = this.editText;
        int textColor = checked ? checkedColor : uncheckedColor;
        watcherEditText.setTextColor(textColor);
    }

    public final void postSelection(final int start, final int end, final boolean showKeyboard) {
        // Runs on a later handler turn, so text or layout changes made in the same pass apply
        // before the selection.
        this.handler.post(new Runnable(){

            @Override
            public final void run() {
                ChecklistItemViewHolder.this.setSelectionSafe(start, end, showKeyboard);
            }
        });
    }

    final void setSelectionSafe(int start, int end, boolean showKeyboard) {
        this.focusEditText(showKeyboard);
        // Only end is checked against the text length: with length 5, an end of 7 skips the
        // selection, but focus and keyboard still happen.
        if (end <= this.editText.length()) {
            this.editText.setSelection(start, end);
        }
    }

    public static interface ChecklistCallback {
        public void onAction();
    }

}
