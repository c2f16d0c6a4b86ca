package com.selsatix.task.activity.dispatch;

/**
 * The manifest entry of the widget click dispatcher: widgets, shortcuts and the widget row
 * receiver start this activity, which hands the intent to the handler of its action and finishes.
 */
public class InnerDispatchDefaultModelActivity extends InnerDispatchActivity {
}
