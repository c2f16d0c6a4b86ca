/*
 * Plugs habit sharing into the shared base screen with the same kind of presenter as other share
 * screens, offering the list from getWeiboShareApps.
 */
package cn.selsatix.task.share

import com.selsatix.task.activity.statistics.view.BaseHabitShareActivity
import com.selsatix.task.model.ShareAppModel
import com.selsatix.task.presenter.SharePresenter
import com.selsatix.task.utils.ShareIntentUtils
import com.selsatix.task.viewutils.baseContextOf

class HabitShareActivity : BaseHabitShareActivity() {
    /**
     * A missing "taskSendFromType" extra is passed to the handler as null.
     */
    override fun createSharePresenter(): SharePresenter = ShareTargetHandler(
        ShareHandler(this),
        intent.getStringExtra("taskSendFromType"),
        ShareIntentUtils.createShareIntent(this.baseContextOf()),
        this@HabitShareActivity
    )

    override fun getShareAppModels(): List<ShareAppModel> {
        return ShareTargetHandler.getWeiboShareApps()
    }
}
