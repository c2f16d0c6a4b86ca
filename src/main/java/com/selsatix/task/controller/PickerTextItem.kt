/*
 * Adapts a fixed string to a NumberPickerView interface by returning it unchanged.
 */
package com.selsatix.task.controller

import cn.carbswang.android.numberpickerview.library.NumberPickerView

internal class PickerTextItem(private val text: String) : NumberPickerView.wwwWwwwWwWWWWw_2 {

    override fun wwwWwwwWwWWWWw(): String {
        return text
    }
}
