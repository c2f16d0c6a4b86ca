/*
 * Draws content supplied by a pluggable Renderer, which also decides the view's size during
 * measurement; with no renderer the view takes the parent's sizes and draws nothing beyond the
 * base view.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class TaskShareByImageView extends View {
    private Renderer renderer = null;

    public TaskShareByImageView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public TaskShareByImageView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public void setup(Renderer renderer){
        // invalidate schedules onDraw to run again with the new renderer.
        this.renderer = renderer;
        this.invalidate();
    }

    public interface Renderer{
        int getPreferredWidth();
        int getPreferredHeight();
        void drawContent(Canvas canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize;
        // The preferred width applies only under AT_MOST; an EXACTLY or UNSPECIFIED spec keeps the
        // size the parent gave.
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST){
            if(renderer != null) {
                widthSize = renderer.getPreferredWidth();
            } else {
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
            }
        } else {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightSize;
        // Height follows the renderer in every mode, so a preferred height of 2000 is measured as
        // 2000 even when the parent offers 1200.
        if(renderer != null) {
            heightSize = renderer.getPreferredHeight();
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(widthSize,heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(renderer != null){
            renderer.drawContent(canvas);
        }
    }
}
