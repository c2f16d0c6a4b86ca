/*
 * A FrameLayout that places a full-width main pane, a sliding over pane, a cover view and a bitmap
 * copy of the over pane according to an integer view mode. onViewModeChanged2 stores the mode and
 * requests a layout. onMeasure then sizes the panes for that mode, and onLayout compares it with
 * the previous mode to compute target x positions and call slidePanes. A slide either jumps at
 * once, on the first mode or with animation off, or animates. PaneAnimatorListener then drops
 * hardware layers, applies any deferred copy width and reports the result to the
 * PaneLayoutListener.
 */
package com.selsatix.task.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.res.R;

public class TwoPaneLayout extends FrameLayout implements SwipeRelativeLayout.SwipeListener, ViewModeController.ViewModeListener {
  private static final String logTag = TwoPaneLayout.class.getSimpleName();

  /**
   * Read from DensityUtils in onFinishInflate; selects the width and position rules used in
   * setupPaneWidths, onLayout and slidePanes.
   */
  private boolean isTablet = false;
  private PaneAnimatorListener paneAnimatorListener = new PaneAnimatorListener();
  // View modes: 0 = none, 1 = task, 2 = task list, 3 = task full screen
  private int viewMode = 0;
  /**
   * Mode that was last laid out; onLayout only slides when viewMode differs from it, and 0 means
   * nothing has been shown yet, so the first slide jumps without animating.
   */
  private int previousViewMode = 0;
  /**
   * Copy width held back while a mode change is in flight; null means nothing is pending, and
   * applyPendingCopyWidth clears it.
   */
  private Integer pendingCopyWidth;

  // Pane views
  private View mainPane = null;
  /**
   * Moves alongside the over pane; it is opaque during most animations and reset to alpha 0 when
   * they end or are cancelled.
   */
  private View coverView = null;
  private SwipeRelativeLayout overPane = null;
  /**
   * Holds a captured image of the over pane so the old content can slide and fade out while the
   * resized pane slides in.
   */
  private TaskDetailViewCopy overPaneCopy = null;
  private PaneLayoutListener layoutListener = null;

  /**
   * Posted after an immediate jump so listeners are told about the new mode after the current
   * layout pass, always with offset 0.
   */
  private final Runnable updateModeRunnable = new Runnable() {
    @Override
    public void run() {
      finishSlide(0);
    }
  };

  // Settings
  private boolean useAnimation = true;
  private final TimeInterpolator interpolator;
  /**
   * Over pane width in pixels from a dimension resource, used on phones and in several x
   * positions.
   */
  private final int overPaneWidth;
  /**
   * 8dp in pixels, used to push a pane or the cover just past a screen edge.
   */
  private final int edgeOffset;

  public TwoPaneLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    final int interpolator = android.R.interpolator.decelerate_cubic;
    this.interpolator = AnimationUtils.loadInterpolator(context, interpolator);
    Resources resource = getResources();
    overPaneWidth = resource.getDimensionPixelSize(R.dimen.over_pane_width);
    edgeOffset = DensityUtils.dpToPx(context, 8f);
  }

  public void setLayoutListener(PaneLayoutListener listener) {
    this.layoutListener = listener;
  }

  public int getOverPaneId() {
    return R.id.over_pane;
  }

  public int getMainPaneId() {
    return R.id.main_pane;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    isTablet = DensityUtils.isTablet();

    mainPane = findViewById(getMainPaneId());
    overPane = (SwipeRelativeLayout) findViewById(getOverPaneId());
    overPane.setBackgroundResource(ThemeUtils.getPaneBackgroundRes(isTablet));
    overPane.setSwipeListener(this);

    overPaneCopy = (TaskDetailViewCopy) findViewById(R.id.task_copy);
    coverView = findViewById(R.id.cover_view);
    // The cover starts transparent and only becomes opaque while a slide animates.
    coverView.setAlpha(0f);

    // All four views stay hidden until the first onViewModeChanged2 call makes them visible.
    viewMode = 0;

    mainPane.setVisibility(View.GONE);
    overPane.setVisibility(View.GONE);
    overPaneCopy.setVisibility(View.GONE);
    coverView.setVisibility(View.GONE);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    AppLog.logDebugFormat(logTag, "TPL(%s).onMeasure()", this);

    // Make sure both panes have the correct default widths, so in case
    // a ViewMode has been set they are already in place.
    int totalW = MeasureSpec.getSize(widthMeasureSpec);
    // Widths are set before super.onMeasure so the children are measured with the widths of the
    // current mode.
    setupPaneWidths(totalW);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    AppLog.logDebugFormat(logTag, "TPL(%s).onLayout()", this);

    // A changed bounds alone does not slide anything; only a mode change computes new positions.
    if (changed || viewMode != previousViewMode) {
      int totalW;
      if (isTablet) {
        totalW = getMeasuredWidth();
      } else {
        totalW = getMeasuredWidth();
      }

      if (previousViewMode != viewMode) {
        int animType = 0;
        int tx = 0;
        int cx = 0;
        if (isTablet) {
          // Tablet: the over pane sits at x 0 in modes 1 and 3 and is shifted left by its own
          // width in mode 2, e.g. width 1600 gives x -1600.
          switch (viewMode) {
            case 1:
              animType = 1;
              cx = -edgeOffset;
              AppLog.logDebugFormat(logTag, "Task mode layout x = %d", tx);
              break;
            case 2:
              animType = 1;
              tx = -overPane.getLayoutParams().width;
              cx = -(overPaneWidth + edgeOffset);
              AppLog.logDebugFormat(logTag, "Task list mode layout x = %d", tx);
              break;
            case 3:
              animType = 1;
              cx = -edgeOffset;
              AppLog.logDebugFormat(logTag, "Task Full screen mode layout x = %d", tx);
              break;
            default:
              break;
          }
        } else {
          // Phone: mode 2 moves the over pane to x = totalW, past the right edge. Mode 1
          // right-aligns it, e.g. 1080 - 720 = 360. Mode 3 puts it at -edgeOffset.
          switch (viewMode) {
            case 2:
              animType = 2;
              tx = totalW;
              cx = totalW;
              AppLog.logDebugFormat(logTag, "Task list mode layout x = %d", tx);
              break;
            case 1:
              animType = 2;
              int layoutW = overPane.getLayoutParams().width;
              tx = totalW - layoutW;
              // The cover's left edge sits edgeOffset past the over pane's left edge, e.g. 1080 -
              // 720 + 24 = 384.
              cx = (totalW - overPaneWidth) + edgeOffset;
              AppLog.logDebugFormat(logTag, "Task mode layout x = %d", tx);
              break;
            case 3:
              animType = 2;
              // With a width of totalW + edgeOffset, x = -edgeOffset keeps the right edge at the
              // screen edge, e.g. 1104 wide at -24 reaches 1080.
              int fullScreenX = 0 - edgeOffset;
              tx = fullScreenX;
              cx = (totalW - overPaneWidth) + edgeOffset;
              AppLog.logDebugFormat(logTag, "Task Full screen mode layout x = %d", tx);
              break;
            default:
              animType = 0;
              break;
          }
        }

        if (animType != 0) {
          slidePanes(tx, cx);
        }

        // Recorded so later layout passes in the same mode do not slide again.
        previousViewMode = viewMode;
      }
    }

    super.onLayout(changed, left, top, right, bottom);
  }

  private void setupPaneWidths(int totalWidth) {
    int mainWidth = totalWidth;
    int overWidth = totalWidth;

    setPaneWidth(mainPane, mainWidth);

    // On a tablet the main pane is hidden while the over pane shows, so the pane takes its width.
    overWidth = isTablet ? totalWidth : overPaneWidth;
    if (viewMode == 3) {
      overWidth = totalWidth + edgeOffset;
    }

    setPaneWidth(overPane, overWidth);

    // While a mode change is pending, defer resizing the copy until the animation ends
    if ((viewMode != previousViewMode && previousViewMode != 0) ||
        pendingCopyWidth != null) {

      // The copy keeps its old width so slidePanes can detect the change by comparing over pane
      // and copy widths. Once pending, it stays pending until applyPendingCopyWidth runs.
      pendingCopyWidth = overWidth;
    } else {
      setPaneWidth(overPaneCopy, overWidth);
    }
  }

  private void slidePanes(int toX, int copyToX) {
    // Jump path: positions are set directly and listeners are notified through the posted runnable
    // instead of the animator listener.
    if (previousViewMode == 0 || !useAnimation) {
      overPane.setX(toX);
      coverView.setX(copyToX);
      applyPendingCopyWidth();
      post(updateModeRunnable);
      return;
    }

    // When widths differ, the copy shows a snapshot of the old pane at the same x while the real
    // pane turns invisible and then fades back in during the slide.
    boolean hasWidthChanged = overPane.getLayoutParams().width != overPaneCopy.getLayoutParams().width;
    if (hasWidthChanged) {
      overPaneCopy.captureView(overPane);
      overPaneCopy.setX(overPane.getX());
      overPaneCopy.setAlpha(1f);
      overPane.setAlpha(0f);
    }

    // The cover is made opaque for every target mode except 2.
    if (viewMode != 2) {
      coverView.setAlpha(1f);
    }
    // Hardware layers are used for the duration of the slide and are removed by
    // PaneAnimatorListener.
    setHardwareLayers(true);

    int copyToArg;
    if (hasWidthChanged) {
      if (isTablet) {
        // Tablet copy target, e.g. width 1600, overPaneWidth 600, edgeOffset 24: mode 3 gives
        // 1024, other modes give -1000.
        copyToArg = viewMode == 3 ? getWidth() - overPaneWidth + edgeOffset : -(getWidth() - overPaneWidth);
      } else {
        copyToArg = toX;
      }

      overPaneCopy.animate().x(copyToArg).alpha(0f);
    }
    coverView.animate().x(copyToX);
    overPane.animate().x(toX).alpha(1f).setListener(paneAnimatorListener);
    // ViewPropertyAnimator starts on a later frame, so setting this here still reaches
    // onAnimationEnd, which passes it to finishSlide as the offset.
    paneAnimatorListener.pendingMode = previousViewMode;
    // Only the over pane and the copy get the interpolator and duration; the cover view's animator
    // keeps its defaults.
    animateViews(overPane, overPaneCopy);
  }

  @Override
  public final void onViewModeChanged2(int mode, boolean delay) {
    // On first call to this function the layout becomes visible
    if (viewMode == 0) {
      mainPane.setVisibility(View.VISIBLE);
      overPane.setVisibility(View.VISIBLE);
      overPaneCopy.setVisibility(View.VISIBLE);
      coverView.setVisibility(View.VISIBLE);
    }

    viewMode = mode;
    // The delay argument decides whether slidePanes animates or jumps.
    useAnimation = delay;

    AppLog.logDebugFormat(logTag, "onViewModeChanged(%d)", mode);
    // The new mode takes effect in the onMeasure and onLayout passes this triggers.
    requestLayout();
  }

  /**
   * Sets 300 ms when animating, otherwise a duration of 0.
   */
  private void animateViews(View... views) {
    int i = 0;
    int length = views.length;
    int delay = 0;
    for (i = 0; i < length; i++) {
      views[i].animate()
          .setInterpolator(interpolator)
          .setDuration(useAnimation ? 300L : delay);
    }
  }

  private void setHardwareLayers(boolean hardware) {
    int type = hardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;

    overPane.setLayerType(type, null);
    overPaneCopy.setLayerType(type, null);
    mainPane.setLayerType(type, null);
    coverView.setLayerType(type, null);

    if (hardware) {
      // buildLayer renders each layer now rather than on the first animated frame.
      overPane.buildLayer();
      overPaneCopy.buildLayer();
      mainPane.buildLayer();
      coverView.buildLayer();
    }
  }

  private void setPaneWidth(View pane, int width) {
    ViewGroup.LayoutParams params = pane.getLayoutParams();

    // Returning early avoids a setLayoutParams call, which would request another layout pass.
    if (params.width == width) {
      return;
    }

    params.width = width;
    pane.setLayoutParams(params);

    if (AppLog.enabled) {
      String paneToStr = null;
      if (pane == mainPane) {
        paneToStr = "mainPane";
      } else if (pane == overPane) {
        paneToStr = "overPane";
      } else if (pane == overPaneCopy) {
        paneToStr = "overPaneCopy";
      } else {
        paneToStr = "???:" + String.valueOf(pane);
      }
      AppLog.logDebugFormat(logTag, "TPL: setPaneWidth, w=%spx pane=%s", width, paneToStr);
    }
  }

  private void notifyAnimatingChanged(boolean animating) {
    if (layoutListener != null) {
      layoutListener.onAnimatingChanged(animating);
    }
  }

  @Override
  public final void onOverPaneSwiped() {
    if (layoutListener != null) {
      layoutListener.onOverPaneHidden();
    }
  }

  /**
   * pendingCopyWidth is cleared in both branches, so a deferred width is applied at most once.
   */
  private void applyPendingCopyWidth() {
    // Apply the copy width deferred during the animation, if it differs from the current one.
    if (pendingCopyWidth != null && !isNewWidthEqualToCurrentWidth(overPaneCopy, pendingCopyWidth)) {
      AppLog.logDebugFormat(logTag, "onAnimationEnd of list view, setting copy width to %d", pendingCopyWidth);
      setPaneWidth(overPaneCopy, pendingCopyWidth);
      pendingCopyWidth = null;
    } else {
      pendingCopyWidth = null;
    }
  }

  private boolean isNewWidthEqualToCurrentWidth(View v, Integer newWidth) {
    return v.getLayoutParams().width == newWidth;
  }

  /**
   * Modes 1 and 3 report animating true, mode 2 reports false, and mode 0 reports nothing. The
   * listener then always receives the offset and the current mode.
   */
  private void finishSlide(int itemPos) {
    PaneLayoutListener listener = null;

    switch (viewMode) {
      case 1:
        notifyAnimatingChanged(true);
        break;
      case 2:
        notifyAnimatingChanged(false);
        break;
      case 3:
        notifyAnimatingChanged(true);
        break;
    }

    listener = layoutListener;
    if (listener != null) {
      listener.onPaneOffsetChanged(itemPos, viewMode);
    }
  }

  public interface PaneLayoutListener {
    void onPaneOffsetChanged(int paneOffset, int visiblePane);

    void onAnimatingChanged(boolean animating);

    void onOverPaneHidden();
  }

  /**
   * Shared by every animated slide; the same instance is reattached to the over pane's animator
   * each time.
   */
  final class PaneAnimatorListener extends AnimatorListenerAdapter {
    int pendingMode;

    PaneAnimatorListener() {
      super();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
      // A cancelled slide releases the snapshot and layers but neither applies the pending width
      // nor notifies listeners.
      overPaneCopy.recycleBitmap();
      coverView.setAlpha(0f);
      setHardwareLayers(false);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
      overPaneCopy.recycleBitmap();
      coverView.setAlpha(0f);
      setHardwareLayers(false);
      applyPendingCopyWidth();
      finishSlide(pendingMode);
    }
  }
}
