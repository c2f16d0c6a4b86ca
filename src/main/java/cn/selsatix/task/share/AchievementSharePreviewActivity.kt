/*
 * Plugs achievement sharing into the shared base screen by building its presenter and limiting the
 * offered targets to image share apps.
 */
package cn.selsatix.task.share

import com.selsatix.task.activity.statistics.BaseAchievementShareActivity
import com.selsatix.task.model.ShareAppModel
import com.selsatix.task.presenter.SharePresenter
import com.selsatix.task.utils.ShareIntentUtils
import com.selsatix.task.viewutils.baseContextOf

class AchievementSharePreviewActivity : BaseAchievementShareActivity() {
    /**
     * A missing "taskSendFromType" extra reaches the handler as null.
     */
    override fun createSharePresenter(): SharePresenter = ShareTargetHandler(
        ShareHandler(this),
        intent.getStringExtra("taskSendFromType"),
        ShareIntentUtils.createShareIntent(this.baseContextOf()),
        this@AchievementSharePreviewActivity
    )

    override fun getShareAppModels(): List<ShareAppModel> {
        return ShareTargetHandler.getImageShareApps()
    }
}
