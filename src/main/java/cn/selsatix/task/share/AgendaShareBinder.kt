/*
 * Answers an agenda share request by starting a login flow tagged "bind_to_share_agenda" on the
 * requesting activity.
 */
package cn.selsatix.task.share

import androidx.appcompat.app.AppCompatActivity
import cn.selsatix.task.account.auth.ShareConfig
import com.selsatix.task.share.ShareRequestListener

class AgendaShareBinder : ShareRequestListener {
    override fun onShareRequested(activity: AppCompatActivity) {
        ShareConfig(activity).startLoginWithState("bind_to_share_agenda")
    }
}
