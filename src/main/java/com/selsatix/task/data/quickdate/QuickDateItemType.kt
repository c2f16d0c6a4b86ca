/*
 * Kinds of quick-date entry; isBasic tells the four basic kinds apart from the two advanced ones.
 */
package com.selsatix.task.data.quickdate

/**
 * 快捷日期 类型
 * 基础： 日期，智能推荐时间，循环，时间量
 * 进阶： 时间点，时间量
 */
enum class QuickDateItemType {
    BASIC_DATE,
    BASIC_SMART_TIME,
    BASIC_REPEAT,
    BASIC_DELTA,

    ADVANCED_TIME,
    ADVANCED_DELTA;

    fun isBasic() = this == BASIC_DATE || this == BASIC_SMART_TIME || this == BASIC_REPEAT || this == BASIC_DELTA

}
