/*
 * An AppCompatEditText that forwards selection changes and focus changes to two optional
 * listeners, each set by its own setter. The base class behaviour always runs first, and with no
 * listener set nothing else happens.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OnSectionChangedEditText extends AppCompatEditText {

    private OnSectionChangedListener sectionListener;
    private OnEditFocusListener focusListener;

    public OnSectionChangedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnSectionChangedEditText(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The base handler runs first, so the listener sees the text view already updated.
        super.onSelectionChanged(selStart, selEnd);
        if (sectionListener != null) {
            // selStart equals selEnd when there is only a cursor and no selected range.
            sectionListener.onSectionSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focusListener != null) {
            focusListener.onEditFocusChanged(focused);
        }
    }


    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnSectionChanged(OnSectionChangedListener listener) {
        this.sectionListener = listener;
    }

    /**
     * Only one focus listener is kept; a new call replaces the previous one.
     */
    public void setOnFocusChanged(OnEditFocusListener listener) {
        this.focusListener = listener;
    }

    public interface OnSectionChangedListener {

        void onSectionSelectionChanged(int selStart, int selEnd);
    }

    public interface OnEditFocusListener {

        void onEditFocusChanged(boolean focused);
    }

}
