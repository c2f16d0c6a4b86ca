package com.selsatix.task.checklist;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.selsatix.task.utils.TextLinkUtils;

/**
 * The editor of one checklist item. A line break typed or pasted into it is not kept: it is taken
 * out and reported to the {@link WatcherListener}, which starts a new item there. The link under
 * a resting caret is reported to the auto-link listener.
 */
public class WatcherEditText extends AppCompatEditText {

    private WatcherListener watcherListener;
    private TextLinkUtils.AutoLinkListener autoLinkListener;

    public WatcherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int index = TextUtils.indexOf(s, '\n');
                if (index >= 0 && watcherListener != null) {
                    // Removing the break runs the watchers again, with no break left.
                    s.delete(index, index + 1);
                    watcherListener.onEnter(index);
                }
            }
        });
    }

    public void setWatcherEditTextListener(WatcherListener watcherListener) {
        this.watcherListener = watcherListener;
    }

    public void setAutoLinkListener(TextLinkUtils.AutoLinkListener autoLinkListener) {
        this.autoLinkListener = autoLinkListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (autoLinkListener == null || !(getText() instanceof Spanned)) {
            return;
        }
        URLSpan[] spans = selStart == selEnd
                ? getText().getSpans(selStart, selEnd, URLSpan.class) : new URLSpan[0];
        if (spans.length != 1) {
            autoLinkListener.onLinkSelectionChanged();
            return;
        }
        int linkType = TextLinkUtils.LINK_TYPE_WEB;
        for (String key : TextLinkUtils.LinkTypeMap.keySet()) {
            if (spans[0].getURL().contains(key)) {
                linkType = TextLinkUtils.LinkTypeMap.get(key);
                break;
            }
        }
        autoLinkListener.onAutoLinkSpan(this, linkType, spans[0]);
    }

    /**
     * Told when a line break was typed at an index of the text; the break is already removed.
     */
    public interface WatcherListener {
        void onEnter(int index);
    }
}
