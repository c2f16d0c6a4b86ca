package com.selsatix.task.callback

/**
 * A job the quick date handler keeps while a sub-dialog is open; it is cancelled when the
 * dates are reset (the current repeat is skipped).
 */
interface QuickDateCallback {
    fun onCancel()
}
