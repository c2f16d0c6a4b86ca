/*
 * Computes the pomo setting red point visibility once, in the constructor, from the current user,
 * stored preferences, promotion state, WeChat install and login state, and research settings.
 * Nothing is re-evaluated later, so a fresh instance is needed to pick up changed conditions.
 */
package com.selsatix.task.holders;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.promotion.PromotionManager;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ResearchUtils;
import com.selsatix.task.wechat.WxLoginState;

public final class PomoRedPointState {
    // Visibility of the pomo setting red point: 0 shown, 8 hidden
    public int pomoRedPointState;

    public PomoRedPointState() {
        // Although named isLocalAccount, the value is the current user's isUrgent() result.
        boolean isLocalAccount = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isUrgent();
        // The preference defaults to true, so when it is unset, control skips straight to the
        // final assignment of 0.
        if (!PreferencesHelper.getInstance().getBoolean4("show_pomo_setting_red_point", true)) {
            if (isLocalAccount) {
                this.pomoRedPointState = 8;
                return;
            }
            // If a promotion is showing, or WeChat is neither installed nor its setting clicked,
            // the state falls through to 0.
            if (!PromotionManager.getInstance().isPromotionShowing() && (AppUtils.isWeChatInstalled()
                    || PreferencesHelper.getInstance().getBoolean4("is_setting_play_with_wx_clicked", false))) {
                // Only when both login checks pass does the point show early. Otherwise the
                // research checks decide.
                if (WxLoginState.isWxLoggedIn()) {
                    if (WxLoginState.getState().loggedIn) {
                        this.pomoRedPointState = 0;
                        return;
                    }
                }
                // Either condition hides the point. Example: research enabled and never clicked
                // falls through to 0.
                if (PreferencesHelper.getInstance().getBoolean4("is_setting_research_clicked", false)
                        || !ResearchUtils.isResearchEnabled()) {
                    this.pomoRedPointState = 8;
                    return;
                }
            }
        }
        this.pomoRedPointState = 0;
    }
}
