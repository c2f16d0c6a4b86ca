/*
 * CheckBoxPreference that reads an optional icon resource from the TTSwitchPreference attributes
 * and puts it into the row's icon_svg TextView whenever the view is bound.
 */
package com.selsatix.task.activity.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.resources.R;

public class SelsaTixSwitchPreference extends CheckBoxPreference {
    /**
     * -1 marks that no ttSvgIcon attribute was given; the single-argument constructor never reads
     * attributes, so it keeps -1.
     */
    private int iconResId = -1;

    public SelsaTixSwitchPreference(Context context) {
        super(context);
    }

    public SelsaTixSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SelsaTixSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TTSwitchPreference);
        iconResId = a.getResourceId(R.styleable.TTSwitchPreference_ttSvgIcon, -1);
        a.recycle();
    }

    @Override
    protected void onBindView(View view) {
        // The base class binds the title, summary and check state first; the icon text is applied
        // to the same row afterwards.
        super.onBindView(view);

        TextView textView = (TextView) view.findViewById(R.id.icon_svg);
        ViewUtils.setText(textView, iconResId);
    }

}
