/*
 * Renders a ProgressBar whose fill is a faint tint of the theme's accent color over a transparent
 * track, and animates progress changes. Both constructors install the layered drawable, and
 * animateProgress drives the standard progress property with a duration proportional to the
 * distance moved.
 */
package com.selsatix.task.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.selsatix.task.utils.ThemeUtils;

public class TaskProgressBar extends ProgressBar {
    public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupProgressDrawable();
    }

    public TaskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupProgressDrawable();
    }

    public void setProgressWithAnim(int progress) {
        animateProgress(progress, null);
    }

    public final void animateProgress(int progress, AnimatorListenerAdapter listener) {
        // Three milliseconds per unit of change: going from 20 to 80 gives 180 ms, and an
        // unchanged value gives 0.
        int duration = Math.abs(progress - getProgress()) * 3; // 计算持续时间
        // Animates through setProgress by property name, so each frame updates the clip level of
        // the layer registered as android.R.id.progress.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(this, "progress", progress);
        if (listener != null) {
            progressAnimator.addListener(listener);
        }
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    public final void setupProgressDrawable() {
		// Color 0 is fully transparent, so the background and secondary-progress layers draw
		// nothing and only the primary fill is visible.
		ColorDrawable emptyBackground = new ColorDrawable(0);
		ClipDrawable backgroundClip = new ClipDrawable(emptyBackground, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		// This is background for the second progress
		ColorDrawable emptySecondary = new ColorDrawable(0);
		ClipDrawable secondaryClip = new ClipDrawable(emptySecondary, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		// Calculate the desired color based on the theme, but with transparency
		int accentColor = ThemeUtils.getThemeColorAccent(getContext());
		// Keeps the accent's RGB but sets its alpha to 40 of 255 on a dark theme and 25 on a light
		// one.
		int transparentColor = Color.argb(
				ThemeUtils.isDarkTheme() ? 40 : 25, Color.red(accentColor),
				Color.green(accentColor), Color.blue(accentColor));
		ColorDrawable progressDrawable = new ColorDrawable(transparentColor);
		ClipDrawable progressClip = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		
		Drawable[] layers = { backgroundClip, secondaryClip, progressClip };
		LayerDrawable progressDrawableLayer = new LayerDrawable(layers);
		// The ids tell ProgressBar which layer plays which role; its progress value sets that
		// ClipDrawable's level, revealing the fill from the left edge.
		progressDrawableLayer.setId(0, android.R.id.background);
		progressDrawableLayer.setId(1, android.R.id.secondaryProgress);
		progressDrawableLayer.setId(2, android.R.id.progress);
		this.setProgressDrawable(progressDrawableLayer);
	}
}
