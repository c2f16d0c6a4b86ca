package com.selsatix.task.addkey;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selsatix.task.data.view.DateTaskView;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.ShareRichItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;

/**
 * A view of consecutive days that can be shared as a picture or as text. Days are counted from
 * the day the view was last prepared (index 0); each day is the list of its open tasks, or a bare
 * section carrying its date when it has none.
 */
public abstract class BaseShareController extends Fragment {

  protected Context context;
  /** The day of index 0: today, as of the last prepare(). */
  private Date firstDay = DateUtils.getTodayStart();

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /** Shows the view of this key; gives the key shown, the default key when it isn't one of ours. */
  public abstract ViewKey process(ViewKey viewKey);

  /** The id of the list the shared days stand for. */
  protected abstract long getShareKey();

  /** The days as a picture; null when there is nothing to share. */
  abstract Bitmap createBitmap();

  /** Shares the days as text. */
  public abstract void shareAsText();

  protected abstract boolean hasHeader();

  protected abstract boolean isTaskSelectable();

  protected abstract boolean showSearchBar();

  protected abstract boolean isSortable();

  /** The number of days the view holds. */
  public abstract int getItemCount();

  /** Starts the days at today. */
  protected void prepare() {
    firstDay = DateUtils.getTodayStart();
  }

  /** The index of the first day shared. */
  protected int getStartIndex() {
    return 0;
  }

  /** The day at index: its open tasks, or its date alone when it has none. */
  protected ShareItem getShareItem(int index) {
    Date day = DateUtils.addDays(firstDay, index);
    DateTaskView view = new DateTaskView(day);
    view.loadTasks();
    return view.isEmpty() ? new ShareRichItem(day) : view;
  }

  /** True when the days are sent rather than shared; this view only shares. */
  protected boolean isSendMode() {
    return false;
  }
}
