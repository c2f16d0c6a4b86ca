/*
 * Carries the values the unbind prompt shows and passes back to the listener.
 */
package cn.selsatix.task.account

data class UnBindViewModel(
    val nickName: String,
    val bindType: BindType,
    val siteId: Int
)
