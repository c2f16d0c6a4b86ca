package com.selsatix.task.view

import android.content.Context
import android.view.View
import java.util.Collections
import java.util.WeakHashMap

/** The mark of a new item on an empty slot of the grid; a drag hides every one of them. */
class CreateNewEventView(context: Context) : View(context) {

  init {
    shown.add(this)
  }

  companion object {
    private val shown: MutableSet<CreateNewEventView> =
        Collections.newSetFromMap(WeakHashMap<CreateNewEventView, Boolean>())

    @JvmStatic
    fun hideAll() {
      for (view in shown) {
        view.visibility = View.GONE
      }
    }
  }
}
