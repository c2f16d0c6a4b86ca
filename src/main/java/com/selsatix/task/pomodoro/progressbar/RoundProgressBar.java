/*
 * Custom view that draws a background ring and an arc, or a filled pie in FILL style. The arc
 * sweeps progress/max of 360 degrees, starting at progressStart. Colours, widths, max, start angle
 * and style come from XML attributes. setProgress is synchronized, clamps its value and posts an
 * invalidate, so any thread can update it. Two animations run on their own threads: each 10 ms
 * frame changes fields and calls postInvalidate. startRoundAnimation widens the ring and thins the
 * drawn stroke. startBackAnim shrinks progress to zero. initView restores zero progress and the
 * XML stroke width.
 */
package com.selsatix.task.pomodoro.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.selsatix.task.resources.R;

public class RoundProgressBar extends View {
  private static final String TAG = RoundProgressBar.class.getSimpleName();
  public static final int FILL = 1;
  private int max;
  private Paint paint;
  /**
   * Start angle in Canvas degrees, where 0 is three o'clock and angles grow clockwise, so -90
   * starts at the top.
   */
  private int progressStart = -90;
  private float progress;
  private int roundColor;
  private int roundProgressColor;
  private int textColor;
  private float textSize;
  private float roundWidth;
  private float defaultRoundWidth;
  /**
   * Recomputed on every draw from the view width. The round animation reads it to size its target
   * width.
   */
  private int defaultRadius;
  private int paintAlpha;
  public static final int STROKE = 0;
  private int style;

  private DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();
  private AccelerateInterpolator mAccelerateInterpolator = new AccelerateInterpolator();
  private boolean isProgressEndAnim = false;

  /**
   * Subtracted from the stroke width while the round animation runs, and reset to 0 when it ends.
   */
  private float assistWidth = 0;
  /**
   * Reused on every draw so onDraw allocates no rectangle.
   */
  private RectF oval = new RectF();
  private boolean startContract = false;

  public interface ProgressAnimListener {
  }

  private ProgressAnimListener progressAnimListener;
  private static final long FRAME_TIME = 10;

  /**
   * Animation length in ms; at FRAME_TIME 10 this is about 50 frames.
   */
  private static final long totalTime = 500;

  public RoundProgressBar(Context context) {
    this(context, null);
  }

  public RoundProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paint = new Paint();

    // Defaults when an attribute is absent: red ring, green arc, width 5 px, max 100, start -90,
    // STROKE style.
    TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
    defaultRadius = context.getResources().getDimensionPixelSize(R.dimen.round_progress_bar_width);
    paintAlpha = 255;
    roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
    roundProgressColor =
        mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
    textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
    textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
    roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
    max = mTypedArray.getInteger(R.styleable.RoundProgressBar_maxProgress, 100);
    progressStart = mTypedArray.getInteger(R.styleable.RoundProgressBar_progressStart, -90);
    mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
    style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
    // Kept so initView and startRoundAnimation can restore the XML width after the animation has
    // widened it.
    defaultRoundWidth = roundWidth;
    mTypedArray.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int radius;
    // Both x and y use half the width, so the view should be square. The radius is inset by half
    // the stroke so the stroke stays inside the view. For example, width 200 and roundWidth 10
    // give centre 100 and radius 95.
    int centre = getWidth() / 2;
    radius = (int) (centre - roundWidth / 2);
    defaultRadius = (int) (centre - roundWidth / 2);
    paint.setColor(roundColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(roundWidth - assistWidth);
    paint.setAntiAlias(true);
    canvas.drawCircle(centre, centre, radius, paint);

    paint.setStrokeWidth(roundWidth - assistWidth);
    paint.setColor(roundProgressColor);
    float left = centre - radius;
    float right = centre + radius;
    RectF oval = getRectF(left, left, right, right);
    switch (style) {
    case STROKE: {
      paint.setStyle(Paint.Style.STROKE);
      // Example: progress 25 with max 100 sweeps 90 degrees clockwise from progressStart.
      canvas.drawArc(oval, progressStart, 360 * progress / max, false, paint);
      break;
    }
    case FILL: {
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      // useCenter=true draws a pie wedge. It is skipped at zero progress.
      if (progress != 0) {
        canvas.drawArc(oval, progressStart, 360 * progress / max, true, paint);
      }
      break;
    }
    default:
      break;
    }
  }

  private RectF getRectF(float left, float top, float right, float bottom) {
    oval.set(left, top, right, bottom);
    return oval;
  }

  public void initView(){
    this.progress = 0;
    this.roundWidth = defaultRoundWidth;
    this.paintAlpha = 255;
    postInvalidate();
  }

  public synchronized float getProgress() {
    return progress;
  }

  /**
   * Values are clamped to [0, max], so 130 with max 100 stores 100. postInvalidate lets background
   * threads call this.
   */
  public synchronized void setProgress(float progress) {
    if (progress < 0) {
      progress = 0;
    }
    if (progress > max) {
      progress = max;
    }
    if (progress <= max) {
      this.progress = progress;
      postInvalidate();
    }

  }

  public void setCircleColor(int color) {
    this.roundColor = color;
  }

  public int getTextColor() {
    return textColor;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public float getTextSize() {
    return textSize;
  }

  public void setTextSize(float textSize) {
    this.textSize = textSize;
  }

  /**
   * The flag makes calls during a running animation do nothing. The stroke width is reset before
   * the thread starts.
   */
  public void startRoundAnimation(ProgressAnimListener progressAnimListener) {
    if (!isProgressEndAnim) {
      isProgressEndAnim = true;
      this.progressAnimListener = progressAnimListener;
      this.roundWidth = defaultRoundWidth;
      new Thread(thread).start();
    }
  }

  private Runnable thread = new Runnable() {
    public void run() {
      long currentMillis = 0;
      // Target growth is the last drawn radius minus half the XML width.
      final int endWideth = (int) (defaultRadius - defaultRoundWidth/2);
      final float wideth = roundWidth;
      float interpolatedTime;
      // Progress is forced to 100, which is a full ring when max is 100.
      progress = 100;
      while (isProgressEndAnim) {
        interpolatedTime = currentMillis / (float) totalTime;
        float degValue = mDecelerateInterpolator.getInterpolation(interpolatedTime);
        float alphaInput = mAccelerateInterpolator.getInterpolation(interpolatedTime);
        // The width grows on a decelerate curve and the thinning on an accelerate curve. At t=0.5,
        // degValue is 0.75 and alphaInput is 0.25.
        roundWidth = wideth + endWideth * degValue;
        paintAlpha = (int) ((1 - degValue) * 255);
        assistWidth = (int) (defaultRadius * alphaInput);
        // Keeps the drawn stroke, roundWidth minus assistWidth, at least 100 px.
        if (roundWidth - assistWidth < 100){
            assistWidth = roundWidth - 100;
        }
        currentMillis += FRAME_TIME;
        // The animation stops after 500 ms or once the width reaches its target. It clears the
        // thinning and sends message 0 to the handler.
        if (currentMillis >= totalTime || roundWidth >= endWideth) {
          isProgressEndAnim = false;
          paintAlpha = 0;
          Message m = new Message();
          m.what = 0;
          assistWidth = 0;
          handler.sendMessage(m);
        }

        postInvalidate();
        try {
          Thread.sleep(FRAME_TIME);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Handler handler = new Handler() {
    //关键部分：重写handler消息处理函数--------------这里是在主线程中执行的
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        ProgressAnimListener listener = progressAnimListener;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * No guard: each call starts another thread.
   */
  public void startBackAnim() {
    new Thread(backThread).start();
  }

  private Runnable backThread = new Runnable() {
    public void run() {
      long currentMillis = 0;
      // Progress decays from the captured start value along the decelerate curve and is truncated
      // to int. Start 60 gives 15 at 250 ms and 0 at 500 ms, which ends the loop. A start of 0
      // ends the loop after one pass.
      final float oriProgress = progress;
      float interpolatedTime;
      progress = 100;
      boolean isContract = true;
      while (isContract) {
        interpolatedTime = currentMillis / (float) totalTime;
        progress = (int) (oriProgress -oriProgress * mDecelerateInterpolator.getInterpolation(interpolatedTime));
        currentMillis += FRAME_TIME;
        if (progress <= 0) {
          isContract = false;
        }
        // Goes through setProgress, which clamps the value and posts the redraw.
        setProgress(progress);
        try {
          Thread.sleep(FRAME_TIME);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  };

  public void setRoundProgressColor(int progressColor) {
    roundProgressColor = progressColor;
  }
}
