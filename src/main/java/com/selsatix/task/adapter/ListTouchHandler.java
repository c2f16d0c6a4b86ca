/*
 * Tracks a drag across registered LayoutItem targets. startDrag records the dragged view and tag.
 * onTouchMove hit-tests the clamped raw touch point against items that report isDragging and keeps
 * the one under it in activeView. onTouchUp drops onto the item found at the release point, then
 * endDrag clears state and refreshes every item. startDrag must come before the touch calls for
 * the drag info to exist.
 */
package com.selsatix.task.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.calendarlist.layout.LayoutItem;
import com.selsatix.task.res.R;

import java.util.ArrayList;

public final class ListTouchHandler
{
  /**
   * Static, so each new handler's constructor overwrites the value used by all handlers.
   */
  public static int edgeHeight;
  private LayoutItem activeView;
  private Context context;
  private LayoutItem.ItemLayoutInfo dragState;
  private Rect hitRect = new Rect();
  private final int[] location = new int[2];
  private DisplayMetrics displayMetrics = new DisplayMetrics();
  private ArrayList<LayoutItem> views = new ArrayList<>();

  public ListTouchHandler(Context context)
  {
    this.context = context;
    Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), ThemeUtils.getDragTaskBg());
    // The edge height derived below is 9/40 of this height: a drag background 80 px tall gives 80
    // / 40 * 9 = 18 px.
    int height = bitmap.getHeight();
    bitmap.recycle();
    // edge height is 9/40 of the drag shadow's height
    edgeHeight = (int)(height / 40.0F * 9.0F);
    ((WindowManager)this.context.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
  }

  public final void startDrag(View anchorView, Object tag)
  {
    this.dragState = new LayoutItem.ItemLayoutInfo();
    LayoutItem.ItemLayoutInfo info = this.dragState;
    info.anchorView = anchorView;
    info.tag = tag;
  }

  public final void cancel()
  {
    resetViews();
  }
  
  private void endDrag()
  {
    this.activeView = null;
    this.dragState = null;
      for (LayoutItem item : this.views)
      {
          item.refreshLayout();
      }
  }
  
  final void resetViews()
  {
      for (LayoutItem item : this.views)
      {
          item.reset();
      }
  }

  private int adjustForActionBar(int y)
  {
    if (ActivityUtils.isActionBarVisible(this.context)) {
      int i = this.context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
      return y - i;
    }
    return y;
  }

  public final boolean onTouchMove(MotionEvent event, int offset)
  {
    boolean handled = false;
    boolean changed = true;
    // Only ACTION_MOVE (2) is processed; any other action returns false and leaves state
    // untouched.
    if (2 != event.getAction()) {
      return handled;
    }
    int x = clamp((int)event.getRawX(), this.displayMetrics.widthPixels);
    int y = clamp((int)event.getRawY(), this.displayMetrics.heightPixels);
    int[] location = this.location;
    int top = y - offset;
    LayoutItem previous;
    
    // The action bar shift applies only to this lookup; setOffset below receives the unshifted top
    // - edgeHeight.
    LayoutItem target = findViewAt(x, adjustForActionBar(top - edgeHeight), location);
    if (target != null)
    // 拖动
    {
      // Moving within the same item only updates its offset and returns false.
      if (this.activeView == target)
      {
        target.setOffset(x, top - edgeHeight);
        return handled;
      }
      if (this.dragState != null)
      {
        // Stores the view-relative point, not the raw one used for hit-testing, and resets index
        // to 0 each time the pointer enters a different target.
        this.dragState.position = new Point((int)event.getX(), (int)(event.getY() + 0.0F));
        LayoutItem.ItemLayoutInfo info = this.dragState;
        info.index = 0;
      }
      if (this.activeView != null)
      {
        previous = this.activeView;
        previous.reset();
      }
      else
      {
        // Entering a target with none active returns false; true comes only when a previously
        // active item was left and reset.
        changed = false;
      }
      target.notifyChanged();
    }
    else
    {
      if (this.activeView != null)
      {
        if (this.dragState != null)
        {
          this.dragState.position = new Point((int)event.getX(), (int)(event.getY() + 0.0F));
          LayoutItem.ItemLayoutInfo info = this.dragState;
          info.index = 0;
        }
        previous = this.activeView;
        previous.reset();
      }
      else
      {
        changed = false;
      }
    }
    this.activeView = target;
    return changed;
  }
  
  private LayoutItem findViewAt(int x, int y, int[] location)
  {
    Rect rect = this.hitRect;
    ArrayList<LayoutItem> items = this.views;
    // Walks from the last added item backwards, so a later-registered item wins where bounds
    // overlap; items that are not dragging are skipped.
    for (int i = -1 + items.size(); i >= 0; i--)
    {
        LayoutItem item = items.get(i);
        if (item.isDragging())
        {
          item.setBounds(rect);
          item.getLocationInWindow(location);
          rect.offset(location[0] - item.getLeft(), location[1] - item.getTop());
          if (rect.contains(x, y))
          {
            // On a hit, location is rewritten as the point relative to the item's window location.
            location[0] = (x - location[0]);
            location[1] = (y - location[1]);
            return item;
          }
        }
    }
    return null;
  }

  public final boolean onTouchUp(MotionEvent event, int offset)
  {
    boolean handled = false;
    if (1 != event.getAction()) {
      return handled;
    }
    int x = clamp((int)event.getRawX(), this.displayMetrics.widthPixels);
    boolean dropped = dropAt(x, adjustForActionBar(clamp((int)event.getRawY(), this.displayMetrics.heightPixels) - offset - edgeHeight));
    // Runs after dropAt, which hands dragState to the target before endDrag nulls it, and runs
    // whether or not a drop happened.
    endDrag();
    if (dropped) {
        handled = true;
    }
    return handled;
  }

  private boolean dropAt(float x, float y)
  {
    boolean dropped = false;
    LayoutItem target = findViewAt((int)x, (int)y, this.location);
    if (target != null)
    {
      boolean isExpanded = target.isExpanded();
      dropped = false;
      // Only an expanded target takes the drag info and counts as a drop; a collapsed one is reset
      // and false is returned.
      if (isExpanded) {
        target.setLayoutInfo(this.dragState);
          dropped = true;
      }
      else
      {
        target.reset();
      }
    }
    return dropped;
  }

  public final void addView(LayoutItem item)
  {
    this.views.add(item);
  }
  
  private static int clamp(int value, int limit)
  {
    // With limit 1080, -5 becomes 0, 1200 becomes 1079 and 500 stays 500.
    if (value < 0) {
      return 0;
    }
    if (value >= limit) {
        return limit - 1;
    }
    return value;
  }
}
