package com.selsatix.task.list.model.counts

data class HistoryTasksRateModel(
        val thisTasksRateModel: TasksRateModel,
        val inTimeCompletedTasksOffset: Float,
        val overTimeCompletedTasksOffset: Float,
        val noTimeCompletedTasksOffset: Float,
        val uncompletedTasksOffset: Float) {
    companion object FACTORY {
        fun changeRatio(last: Float, current: Float): Float {
            // Relative change: last 0.5 and current 0.6 give 0.2; a zero last gives Float.MAX_VALUE,
            // which ViewUtils.updateOffsetRateTextView shows as no rate.
            return if (last == 0f) Float.MAX_VALUE else (current - last) / last
        }
    }
}
