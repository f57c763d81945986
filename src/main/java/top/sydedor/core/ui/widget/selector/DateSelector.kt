/*
 * Shows a DatePickerDialog that starts at the stored calendar's date and reports the pick through
 * the listener. The calendar keeps the last picked date, so the next show() opens on it.
 */
package top.sydedor.core.ui.widget.selector

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Calendar

/**
 * 日期选择对话框
 */
class DateSelector(private val activity: Activity, private val listener: OnDatePickedListener) {

    /**
     * month is 1-based (March = 3); time is that day's 00:00 in milliseconds, local time.
     */
    fun interface OnDatePickedListener {
        fun onDatePicked(year: Int, month: Int, day: Int, time: Long)
    }

    private val calendar: Calendar = Calendar.getInstance()

    fun show() {
        DatePickerDialog(activity, { _, year, month, day ->
            calendar.clear()
            // clear() first zeroes the time fields, so time is that day's midnight. The picker's
            // month is 0-based, so March arrives as 2 and is passed on as 3.
            calendar.set(year, month, day)
            listener.onDatePicked(year, month + 1, day, calendar.timeInMillis)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
