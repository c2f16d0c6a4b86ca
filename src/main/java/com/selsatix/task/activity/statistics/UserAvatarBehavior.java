/*
 * CoordinatorLayout behaviour that moves and shrinks an avatar RelativeLayout as the Toolbar it
 * depends on moves. On each dependency change it fills its cached geometry fields, where zero
 * means not measured yet. It then compares the toolbar's current Y with its first Y. Below
 * scaleThreshold it scales the avatar toward finalHeight; otherwise it only moves it and restores
 * its X.
 */
package com.selsatix.task.activity.statistics;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selsatix.task.resources.R;

public class UserAvatarBehavior extends CoordinatorLayout.Behavior {

    private Context context;

    private int halfHeaderHeight;
    private float initialHeaderY;
    private int targetY;
    /**
     * the finalHeight of avatar
     */
    private float finalHeight;

    private float scaleThreshold;

    private int avatarHeight;
    private int avatarX;
    private int avatarCenterY;

    public UserAvatarBehavior(Context context, AttributeSet attrs) {
        this.context = context;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserAvatarBehavior);
            // Read from the finalHeight styleable attribute; with no attributes, or no value set,
            // it stays 0.
            finalHeight = a.getDimension(R.styleable.UserAvatarBehavior_finalHeight, 0f);
            a.recycle();
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View childView, View dependency) {
        RelativeLayout child = (RelativeLayout) childView;
        // Zero marks a field as not yet computed, so a value that really is zero is measured again
        // on every call.
        if (targetY == 0) {
            targetY = (int) (dependency.getY() + context.getResources().getDimensionPixelOffset(R.dimen.preference_margin_top));
        }

        if (halfHeaderHeight == 0) {
            halfHeaderHeight = dependency.getHeight() / 2;
        }

        if (avatarHeight == 0) {
            avatarHeight = child.getHeight();
        }

        if (avatarX == 0) {
            avatarX = (int) child.getX();
        }

        if (avatarCenterY == 0) {
            avatarCenterY = context.getResources().getDimensionPixelOffset(R.dimen.preference_margin_top) + ((int) finalHeight / 2);
        }

        if (initialHeaderY == 0) {
            initialHeaderY = dependency.getY();
        }

        if (scaleThreshold == 0) {
            float scaleDistance = child.getHeight() - finalHeight;
            // Example: avatar height 100, finalHeight 40, targetY 200, halfHeaderHeight 50 gives
            // 60 / (150 * 2) = 0.2.
            scaleThreshold = scaleDistance / ((targetY - halfHeaderHeight) * 2f);
        }

        // The ratio is 1 while the toolbar sits at its first Y and falls as it moves up. The
        // cached Y is truncated to int before dividing.
        float ratio = dependency.getY() / ((int) initialHeaderY);

        if (ratio < scaleThreshold) {
            float yMax = child.getHeight() / 2 + (targetY - halfHeaderHeight) * (1 - ratio);
            float newYOffset = scaleThreshold - ratio;
            // With threshold 0.2 and ratio 0.1: offset 0.1, height 100 - 60 * 0.5 = 70, scale 0.7.
            // At ratio 0 the height reaches finalHeight, 40.
            float newHeight = avatarHeight - (avatarHeight - finalHeight) * (newYOffset / scaleThreshold);
            float newScale = newHeight / avatarHeight;

            child.setY(targetY - yMax);
            // A pivot X of 0 keeps the left edge fixed while the avatar scales.
            child.setPivotX(0);
            child.setScaleX(newScale);
            child.setScaleY(newScale);
        } else {
            float yMax = avatarHeight / 2 + (targetY - halfHeaderHeight) * (1 - ratio);
            child.setY(targetY - yMax);
            child.setX(avatarX);
        }

        // Returning true tells CoordinatorLayout that the child's position or size changed.
        return true;
    }
}
