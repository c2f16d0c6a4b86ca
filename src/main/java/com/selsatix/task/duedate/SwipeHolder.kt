package com.selsatix.task.duedate

/**
 * Used to hold value for swipe operation
 */
data class SwipeHolder(val time: Long, val swipeOrientation: SwipeOrientation)
