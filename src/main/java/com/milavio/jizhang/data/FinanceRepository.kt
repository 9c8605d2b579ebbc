/*
 * Computes the calendar month holding an instant as a yyyy-MM label plus millisecond bounds from
 * its start to the next month's start.
 */
package com.milavio.jizhang.data

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

fun monthPeriod(
    nowMillis: Long = System.currentTimeMillis(),
    timeZone: TimeZone = TimeZone.getDefault()
): MonthPeriod {
    // Truncates nowMillis to midnight on the first day of its month.
    val start = Calendar.getInstance(timeZone, Locale.CHINA).apply {
        timeInMillis = nowMillis
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    // Cloned so start stays intact; adding a month carries December into the next year's January.
    val end = (start.clone() as Calendar).apply {
        add(Calendar.MONTH, 1)
    }
    // Calendar.MONTH counts from zero, hence the +1.
    return MonthPeriod(
        "%04d-%02d".format(Locale.ROOT, start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1),
        start.timeInMillis,
        end.timeInMillis
    )
}
