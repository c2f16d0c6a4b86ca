package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for NumberPickerView (the library is served by no registry): a plain View that a
 * layout can hold, with its nested item class keeping the text to show. Only the members the app
 * calls; the nested names are the ones the app's code uses.
 */
public class NumberPickerView<T> extends View {

  public NumberPickerView(Context context) {
    super(context);
  }

  public NumberPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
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

  /**
   * An entry that gives its own text to show.
   */
  public interface wwwWwwwWwWWWWw_2 {

    String wwwWwwwWwWWWWw();
  }
}
