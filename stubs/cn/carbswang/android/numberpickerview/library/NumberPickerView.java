package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NumberPickerView (the library is served by no registry): a plain View that a
 * layout can hold. It shows the selected entry of its list; a tap below the middle moves to the
 * next entry and a tap above it to the one before, as the picker scrolls to a tapped row, and the
 * listeners hear of it. Only the members the app calls; the nested names are the ones the app's
 * code uses.
 */
public class NumberPickerView<T> extends View {

  /**
   * An entry that gives the text to show for itself.
   */
  public interface wwwWwwwWwWWWWw_2 {
    String wwwWwwwWwWWWWw();
  }

  /**
   * Hears the value that the user chose.
   */
  public interface OnValueChangeListener {
    void onValueChange(NumberPickerView<?> picker, int newVal);
  }

  /**
   * Hears each step while the user moves the picker.
   */
  public interface OnValueChangeListenerInScrolling {
    void onValueChangeInScrolling();
  }

  private final List<T> items = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int value;
  private OnValueChangeListener valueChangeListener;
  private OnValueChangeListenerInScrolling scrollingListener;

  public NumberPickerView(Context context) {
    super(context);
  }

  public NumberPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Shows these entries with the one at the index selected; the listeners are not told.
   */
  public void wwwWwwwWwWWWWw(List<T> entries, int selected, boolean smoothScroll) {
    items.clear();
    items.addAll(entries);
    value = Math.max(0, Math.min(selected, items.size() - 1));
    invalidate();
  }

  public void setOnValueChangedListener(OnValueChangeListener listener) {
    valueChangeListener = listener;
  }

  public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
    scrollingListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled() || items.isEmpty()) {
      return false;
    }
    if (event.getAction() == MotionEvent.ACTION_UP) {
      int next = event.getY() > getHeight() / 2f ? value + 1 : value - 1;
      if (next >= 0 && next < items.size()) {
        value = next;
        invalidate();
        if (scrollingListener != null) {
          scrollingListener.onValueChangeInScrolling();
        }
        if (valueChangeListener != null) {
          valueChangeListener.onValueChange(this, value);
        }
      }
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (items.isEmpty()) {
      return;
    }
    T item = items.get(value);
    String text = item instanceof wwwWwwwWwWWWWw_2
        ? ((wwwWwwwWwWWWWw_2) item).wwwWwwwWwWWWWw() : String.valueOf(item);
    paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 16);
    paint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
  }

  /**
   * One entry of the picker: the text shown for it.
   */
  public static class d {

    private final String text;

    public d(String text) {
      this.text = text;
    }

    @Override
    public String toString() {
      return text;
    }
  }
}
