/*
 * Toolbar with a help button taken from its inflated layout. Callers set the button's text and
 * click listener.
 */
package com.selsatix.task.toolbar;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.res.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.IconTextView;

public final class HelpGuideToolbar extends ToolbarHelper {

    private IconTextView helpButton;

    public HelpGuideToolbar(AppCompatActivity activity, Toolbar toolbar) {
        super(toolbar);

        // Inflated first so that help_guide_btn exists when it is looked up.
        inflateLayout(activity, R.layout.achievement_actionbar_layout);
        helpButton = (IconTextView) toolbar.findViewById(R.id.help_guide_btn);
        // Replaces the default back icon from ToolbarHelper with the inverse variant, resolved
        // from the toolbar's own context.
        toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIconInverse(toolbar.getContext()));
    }

    public final void setHelpClickListener(View.OnClickListener listener) {
        helpButton.setOnClickListener(listener);
    }

    public final void setHelpButtonText(int resId) {
        helpButton.setText(resId);
    }
}
