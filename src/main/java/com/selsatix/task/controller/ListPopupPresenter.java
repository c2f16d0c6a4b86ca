/*
 * Base class for showing a list of items in an anchored popup, where subclasses supply the row
 * layout and bind each item. Each call to show builds a fresh popup, first dismissing any earlier
 * one with its dismiss listener removed. It then copies the presenter's display settings onto the
 * new popup and wires in a new adapter. Selecting a row forwards the item to the caller's listener
 * and dismisses the popup. The adapter is kept so items can be replaced while the popup is open.
 */
package com.selsatix.task.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.ArrayAdapterCompat;
import com.selsatix.task.view.LocateListPopupWindow;

import java.util.List;

public abstract class ListPopupPresenter<T> implements
        ArrayAdapterCompat.ChoiceBinder<T> {
    protected abstract int getItemLayout();

    private Context context;
    private AnchoredListPopup popup;

    public int displayMode = 0;
    private ArrayAdapterCompat<T> adapter;
    private int gravity = 0;
    /**
     * A null width or offset leaves the popup's own value untouched.
     */
    private Integer width;
    public Integer offsetX;
    private Integer offsetY;
    private int visibleCount = 1;

    public final void setWidth(int width) {
        this.width = width;
    }

    public ListPopupPresenter(Context context) {
        this.context = context;
    }

    public interface ItemSelectListener {
        void onItemSelected(Object item);
    }

    /**
     * Popup whose item clicks pass the clicked row's item to the listener, if there is one, and
     * then dismiss the popup.
     */
    static final class AnchoredListPopup extends
            LocateListPopupWindow {
        private Context context;

        public AnchoredListPopup(Context context, View anchor,
                                 final ItemSelectListener listener) {
            super(context);
            this.context = context;
            anchorView = anchor;
            anchorOffset = 0;
            itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (listener != null) {
                        listener.onItemSelected(parent.getItemAtPosition(position));
                    }
                    dismiss();
                }
            };
        }

        @Override
        public final void show() {
            // The visible count is forced to one here, overriding the value the presenter set
            // before calling show. List styling is applied after the superclass show, and any
            // exception raised while showing is swallowed.
            try {
                setVisibleCount(1);
                super.show();
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setDividerHeight(0);
                listView.setSelector(ThemeUtils.getItemSelectableBackground(context));
            } catch (Exception ignored) {

            }
        }
    }

    public final void show(View anchor, List<T> items,
                           final ItemSelectListener listener) {
        showAtAnchor(anchor, null, items, listener);
    }

    public void showAtAnchor(final View anchor, Rect anchorRect, List<T> items,
                             final ItemSelectListener listener) {
        // Removing the dismiss listener first keeps the old popup's dismissal from firing its
        // callback.
        if (popup != null) {
            popup.setOnDismissListener(null);
            popup.dismiss();
        }
        popup = new AnchoredListPopup(context, anchor, listener);
        popup.displayMode = displayMode;
        popup.gravity = gravity;
        popup.modal = true;
        if (width != null) {
            popup.width = width;
        }
        if (offsetX != null) {
            popup.offsetX = offsetX;
        }
        if (offsetY != null) {
            popup.offsetY = offsetY;
        }
        popup.setVisibleCount(visibleCount);
        adapter = new ArrayAdapterCompat<>(context, items, getItemLayout(),
                this);
        // attach the adapter to the popup list, moving the data set observer over to it
        LocateListPopupWindow window = popup;
        ListAdapter listAdapter = adapter;
        // The observer is created on first use; otherwise it is unregistered from the previous
        // adapter, so only the new adapter notifies it.
        if (window.dataSetObserver == null) {
            window.dataSetObserver = window.new PopupDataSetObserver((byte) 0);
        } else if (window.adapter != null) {
            window.adapter.unregisterDataSetObserver(window.dataSetObserver);
        }
        window.adapter = listAdapter;
        if (window.adapter != null) {
            listAdapter.registerDataSetObserver(window.dataSetObserver);
        }
        // When the list view already exists, the adapter is set on it now; otherwise only the
        // window's field holds the adapter.
        if (window.listView != null) {
            window.listView.setAdapter(window.adapter);
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // On tablets, enter and exit transitions are turned off when an anchor rectangle is given.
        if (anchorRect != null && DensityUtils.isTablet()) {
            popup.popupWindow.setEnterTransition(null);
            popup.popupWindow.setExitTransition(null);
        }
        popup.anchor = anchorRect;

        popup.show();
    }

    public final void setItems(List<T> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public final boolean isShowing() {
        return popup != null && popup.popupWindow.isShowing();
    }

    public final void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
