package com.selsatix.task.activity.widget.theme;

/**
 * A list widget's theme, as far as its clicks are reported to analytics: the name they are
 * reported under.
 */
public class WidgetTheme {

    public final String analyticsAction;

    public WidgetTheme(String analyticsAction) {
        this.analyticsAction = analyticsAction;
    }
}
