/*
 * Builds picker entries labelled "1" up to the day count between the two numbers, or returns an
 * empty list when that count is zero or less.
 */
package com.selsatix.task.activity.quickdate

import cn.carbswang.android.numberpickerview.library.NumberPickerView

import com.selsatix.task.utils.DateUtils

internal fun buildNumberList(minNumber: Int, maxNumber: Int): MutableList<NumberPickerView.d> {
    val numberList = mutableListOf<NumberPickerView.d>()
    val dayCount = DateUtils.getDayCount(minNumber, maxNumber)
    if (dayCount > 0) {
        var number = 1
        while (true) {
            numberList.add(NumberPickerView.d(number.toString()))
            // Stops after adding the last label; for example, a count of 3 yields "1", "2", "3".
            if (number == dayCount) {
                break
            }
            number += 1
        }
    }
    return numberList
}
