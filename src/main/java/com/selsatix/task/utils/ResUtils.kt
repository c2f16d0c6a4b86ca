/*
 * Reads a string array resource through the application instance's resources.
 */
package com.selsatix.task.utils

import com.selsatix.task.SelsaTixApplicationBase

object ResUtils {
  fun getStringArray(resId: Int): Array<String> = SelsaTixApplicationBase.getInstance().resources.getStringArray(resId)
}
