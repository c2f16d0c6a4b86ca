/*
 * Shows a tip dialog with an optional title, a message, a banner image and cancel and action
 * buttons. The constructor only stores the values, and onCreate binds them to the layout. Either
 * button notifies the public listener, if set, and then dismisses. show does nothing when the
 * owning Activity is finishing.
 */
package com.selsatix.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;

public class PomoTimerTipsDialog extends Dialog implements View.OnClickListener {

  private String title;
  private String message;
  private String actionText;
  private int bannerResId;

  private Context context;

  public PomoTimerTipsDialog(Context context,
                             String title, String message, int bannerResId,
                             String actionText) {
    // The window background is made transparent so only the layout's own backgrounds show.
    super(context, ThemeUtils.getDialogThemeResForCurrent());

    Window window = this.getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    this.context = context;
    this.title = title;
    this.message = message;
    this.actionText = actionText;
    this.bannerResId = bannerResId;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.dialog_pomo_enable_tips_layout);


    // Touches outside do not close the dialog, but the back key still cancels it without calling
    // either listener method.
    setCanceledOnTouchOutside(false);
    setCancelable(true);

    ViewUtils.setViewShapeBackgroundColor(findViewById(R.id.dialog_title_layout), ThemeUtils.getDialogBgColor(getContext()));

    findViewById(R.id.btn_cancel).setOnClickListener(this);
    findViewById(R.id.btn_action).setOnClickListener(this);

    ((TextView) findViewById(R.id.tv_message)).setText(message);
    TextView tvTitle = (TextView) findViewById(R.id.tv_title);
    // A null or empty title hides the view with GONE, so it takes no space.
    if (!TextUtils.isEmpty(title)) {
      tvTitle.setVisibility(View.VISIBLE);
      tvTitle.setText(title);
    } else {
      tvTitle.setVisibility(View.GONE);
    }
    ((TextView) findViewById(R.id.btn_action)).setText(actionText);

    ((ImageView) findViewById(R.id.iv_banner)).setImageResource(bannerResId);
  }

  @Override
  public void show() {
    // A non-Activity context always shows. Showing a dialog for a finishing Activity can throw, so
    // that case is skipped.
    if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
      super.show();
    }
  }

  @Override
  public void onClick(View v) {
    // The listener runs before dismiss, and both buttons dismiss even when no listener is set.
    if (v.getId() == R.id.btn_cancel) {
      if (listener != null) {
        listener.onCancelClicked();
      }
      dismiss();
    } else if (v.getId() == R.id.btn_action) {
      if (listener != null) {
        listener.onActionClicked();
      }
      dismiss();
    }
  }

  /**
   * Public and may be null; it only has to be assigned before a button is clicked.
   */
  public TipsActionListener listener;

  public interface TipsActionListener {
    void onCancelClicked();
    void onActionClicked();
  }
}
