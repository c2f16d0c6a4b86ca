package com.selsatix.task.duedate.scope

/**
 * 编辑操作的范围
 */
enum class RepeatEditScope {
    /**
     * NORMAL and CANCEL are also values, so every exhaustive when over this enum must cover them.
     */
    CURRENT,        // 当前任务
    FROM_CURRENT,   // 当前及以后
    ALL,            // 所有
    NORMAL,
    CANCEL,         // 取消
}
