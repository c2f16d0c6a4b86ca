/*
 * Reads the current account's isCompleted flag, either directly or only after AppUtils.isSignedIn
 * succeeds, and swaps the literal "TaskApp" in a string for a Chinese name.
 */
package com.selsatix.task.utils

import com.selsatix.task.SelsaTixApplicationBase

object UserUtils {
  fun isCurrentUserPro(): Boolean = SelsaTixApplicationBase.getInstance().accountManager.currentUser.isCompleted
  @JvmStatic
  fun isLoggedInAndPro(): Boolean {
    return if (AppUtils.isSignedIn()) SelsaTixApplicationBase.getInstance().accountManager.currentUser.isCompleted else false
  }

  // 替换 App 名称
  @JvmStatic
  fun replaceAppName(originStr: String): String {
    return originStr.replace(
      "TaskApp",
      "任务助手"
    )
  }
}
