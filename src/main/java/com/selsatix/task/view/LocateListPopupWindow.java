package com.selsatix.task.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A list in a popup window, shown below its anchor view (displayMode 0) or above it (any other
 * mode), or at the anchor rectangle when one is set. The fields are set before show().
 */
public class LocateListPopupWindow {
  protected final Context context;
  public final PopupWindow popupWindow;
  public ListView listView;
  public ListAdapter adapter;
  public DataSetObserver dataSetObserver;
  public AdapterView.OnItemClickListener itemClickListener;
  public View anchorView;
  /** Extra vertical distance from the anchor. */
  public int anchorOffset;
  /** When set, the popup's top-left corner goes to this rectangle's bottom-left, in the screen. */
  public Rect anchor;
  public int displayMode = 0;
  public int gravity = 0;
  public boolean modal;
  /** 0: the anchor's width. */
  public int width;
  public int offsetX;
  public int offsetY;
  /** The rows the list keeps room for at least. */
  private int visibleCount = 1;

  public LocateListPopupWindow(Context context) {
    this.context = context;
    popupWindow = new PopupWindow(context);
    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
  }

  public void setVisibleCount(int visibleCount) {
    this.visibleCount = visibleCount;
  }

  public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
    popupWindow.setOnDismissListener(listener);
  }

  public void show() {
    if (listView == null) {
      listView = new ListView(context);
      listView.setAdapter(adapter);
      listView.setFocusable(true);
      listView.setFocusableInTouchMode(true);
      popupWindow.setContentView(listView);
    }
    listView.setOnItemClickListener(itemClickListener);
    int popupWidth = width != 0 ? width : anchorView.getWidth();
    int rowHeight = 0;
    if (adapter != null && adapter.getCount() > 0) {
      View row = adapter.getView(0, null, listView);
      row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      rowHeight = row.getMeasuredHeight();
    }
    listView.setMinimumHeight(rowHeight * visibleCount);
    popupWindow.setWidth(popupWidth);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(modal);
    popupWindow.setOutsideTouchable(!modal);
    if (popupWindow.isShowing()) {
      popupWindow.update(popupWidth, -1);
      return;
    }
    if (anchor != null) {
      popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchor.left + offsetX,
          anchor.bottom + anchorOffset + offsetY);
    } else if (displayMode == 0) {
      popupWindow.showAsDropDown(anchorView, offsetX, anchorOffset + offsetY, gravity);
    } else {
      listView.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().heightPixels,
              View.MeasureSpec.AT_MOST));
      popupWindow.showAsDropDown(anchorView, offsetX,
          offsetY - anchorOffset - anchorView.getHeight() - listView.getMeasuredHeight(), gravity);
    }
  }

  public void dismiss() {
    popupWindow.dismiss();
    popupWindow.setContentView(null);
    listView = null;
  }

  public boolean isShowing() {
    return popupWindow.isShowing();
  }

  /** Shows the list again when its data changes, and closes it when the data goes away. */
  public class PopupDataSetObserver extends DataSetObserver {
    public PopupDataSetObserver(byte unused) {
    }

    @Override
    public void onChanged() {
      if (isShowing()) {
        show();
      }
    }

    @Override
    public void onInvalidated() {
      dismiss();
    }
  }
}
