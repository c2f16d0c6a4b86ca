/*
 * Names the two directions a swipe can travel across.
 */
package com.selsatix.task.duedate

enum class SwipeOrientation {
    LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
