/*
 * Shows a frozen bitmap snapshot of another view: captureView renders that view into an ARGB_8888
 * bitmap held here, onDraw paints it at the top-left corner, and recycleBitmap frees it.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.selsatix.task.common.AppLog;

public class TaskDetailViewCopy extends View {
    private static final String TAG;
    private Bitmap cachedBitmap;

    // 类的静态初始化块
    static {
        TAG = TaskDetailViewCopy.class.getSimpleName();
    }

    // 构造函数
    public TaskDetailViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 重写onDraw方法进行绘制
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.cachedBitmap == null) {
            return;
        }
        canvas.drawBitmap(this.cachedBitmap, 0.0f, 0.0f, null);
    }

    // 捕获视图的方法
    public final void captureView(View view) {
        // Drops any earlier snapshot first, so after a zero-size view or a failed allocation the
        // field stays null and onDraw paints nothing.
        recycleBitmap();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        try {
            // createBitmap rejects a zero width or height, hence the check above; a 1080×600 view
            // needs about 2.6 MB at four bytes per pixel.
            this.cachedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(this.cachedBitmap));
        } catch (OutOfMemoryError e) {
            AppLog.logErrorThrowable(TAG, "Unable to create fancy list transition bitmap", e);
        }
    }

    // 回收位图的方法
    public final void recycleBitmap() {
        if (this.cachedBitmap != null) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
    }
}
