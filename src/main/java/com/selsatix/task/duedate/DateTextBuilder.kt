package com.selsatix.task.duedate

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.model.AbstractListItemModel
import com.selsatix.task.model.IListItemModel
import com.selsatix.task.model.ListItemDateTextModel
import com.selsatix.task.resources.R
import com.selsatix.task.utils.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * The date text of a list row: the day ("Today", "Tomorrow", the weekday within the week, the
 * date otherwise, or always the date with absoluteDate) and the time for a timed row. A row in
 * detail mode with a span shows both days. A row shown under its own day (relative date on the
 * same day) shows only its time. An open row is overdue once its day (all day) or its time has
 * passed.
 */
object DateTextBuilder {

    fun buildDateText(model: IListItemModel, absoluteDate: Boolean): ListItemDateTextModel {
        val startDate = model.startDate ?: return ListItemDateTextModel("", false)
        val end = model.fixedDueDate
        val calendar = Calendar.getInstance()
        val detail = model is AbstractListItemModel && model.isShowDateDetail
        val relativeDate = (model as? AbstractListItemModel)?.relativeDate

        val text = StringBuilder()
        if (detail && end != null && !DateUtils.isSameDay(calendar, startDate, end)) {
            text.append(DateUtils.formatDateRange(startDate, end))
        } else if (relativeDate == null || !DateUtils.isSameDay(calendar, relativeDate, startDate)
            || model.isAllDay) {
            text.append(dayText(startDate, absoluteDate))
        }
        if (!model.isAllDay) {
            if (text.isNotEmpty()) {
                text.append(' ')
            }
            text.append(DateUtils.formatTime(startDate))
        }

        val lastMoment = end ?: startDate
        val overdue = !model.isCompleted && if (model.isAllDay) {
            DateUtils.compareToToday(lastMoment) < 0
        } else {
            lastMoment.before(Date())
        }
        return ListItemDateTextModel(text.toString(), overdue)
    }

    private fun dayText(date: Date, absoluteDate: Boolean): String {
        val app = SelsaTixApplicationBase.getInstance()
        val days = DateUtils.compareToToday(date)
        return when {
            absoluteDate -> DateUtils.formatDateTitle(date)
            days == 0 -> app.getString(R.string.project_name_today)
            days == 1 -> app.getString(R.string.date_tomorrow)
            days in 2..6 -> DateUtils.formatDayOfWeek(date)
            else -> DateUtils.formatDateTitle(date)
        }
    }
}
