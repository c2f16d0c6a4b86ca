/*
 * Two-valued enum for a checked or unchecked state.
 */
package com.selsatix.task.view

enum class CheckState {
    CHECK, UNCHECK
}
