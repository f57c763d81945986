/*
 * Formats epoch-millisecond timestamps and second counts into date, time and relative-age strings,
 * and parses date strings back into milliseconds. Every method builds its own SimpleDateFormat or
 * Calendar on each call, so the object holds no state and no formatter instance is shared between
 * callers or threads. Formatting uses the default locale and time zone, while the two parsers pin
 * Locale.CHINA.
 */
package top.sydedor.core.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {

    //格式化时间戳转换成：2017-04-27
    fun getShortTime(date: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val dt = Date(date)
        return sdf.format(dt)
    }

    /**
     * 格式化当前年月
     */
    fun getYearMonth(): String {
        val sdf = SimpleDateFormat("yyyy-MM")
        val dt = Date(System.currentTimeMillis())
        return sdf.format(dt)
    }

    val today: String
        get() {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val dt = Date(System.currentTimeMillis())
            return sdf.format(dt)
        }

    fun getToday(date: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val dt = Date(System.currentTimeMillis())
        return sdf.format(dt)
    }

    val twoYearsAgo: String
        get() {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // Works in whole seconds and subtracts 63,072,000 (2 × 365 days), then scales back to
            // milliseconds, so the sub-second part of the current time is dropped.
            val dt = Date(((System.currentTimeMillis() / 1000 - (365 * 24 * 3600 * 2)).toLong() * 1000))
            return sdf.format(dt)
        }

    //格式化时间戳转换成：2017-04-27  17:24
    fun getLongTime(date: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd  HH:mm")
        val dt = Date(date)
        return sdf.format(dt)
    }

    //格式化时间戳转换成：2017/04/27
    fun getSplitTime(date: Long): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val dt = Date(date)
        return sdf.format(dt)
    }

    //格式化时间戳转换成中文时间：2017年04月27日
    fun ChineseTime(date: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        val dt = Date(date)
        return sdf.format(dt)
    }


    //去分割符的时间2017 04 27 -》20170427
    fun TimeNoDivider(date: Long): Int {
        // Digits run year, month, day, so the resulting Int keeps date order and fits easily, e.g.
        // 20170427.
        val sdf = SimpleDateFormat("yyyyMMdd")
        val dt = Date(date)
        val sDateTime = sdf.format(dt)
        return sDateTime.toInt()
    }

    //格式化时间戳转换成：04-27 17:24
    fun getMDTime(date: Long): String {
        val sdf = SimpleDateFormat("MM-dd HH:mm")
        val dt = Date(date)
        return sdf.format(dt)
    }

    /**
     * 将秒数格式化为时长：不足一小时返回 分:秒，否则返回 时:分:秒
     */
    fun getDurationTime(date: Int): String {
        // Integer division splits the seconds: 3725 gives 1 hour, 2 minutes and 5 seconds,
        // formatted as 01:02:05, while 125 yields 02:05; %02d only pads, so 100 or more hours
        // print three digits.
        val hours = date / 60 / 60
        val minuters = date / 60 % 60
        val second = date % 60
        return if (hours > 0) {
            String.format("%02d", hours) + ":" + String.format("%02d", minuters) + ":" + String.format("%02d", second)
        } else String.format("%02d", minuters) + ":" + String.format("%02d", second)
    }

    //传递毫秒数,返回时间差
    fun generateStringByTime(time: Long): String {
        val tt = (System.currentTimeMillis() - time) / 1000//计算传入的时间与现在时间的时间差
        // Thresholds are 1 minute, 1 hour, 1 day, 30 days and 360 days; months count as 30 days
        // and years as 360, so 90000 s reads as 1天前. A time in the future gives a negative
        // difference and falls in the first branch.
        return when {
            tt < 60 -> "刚刚发布"
            tt < 3600 -> (tt / 60).toString() + "分钟前"
            tt < 86400 -> (tt / 60 / 60).toString() + "小时前"
            tt < 2592000 -> (tt / 24 / 60 / 60).toString() + "天前"
            tt < 31104000 -> (tt / 30 / 24 / 60 / 60).toString() + "个月前"
            else -> (tt / 12 / 30 / 24 / 60 / 60).toString() + "年前"
        }
    }

    // 判断时间是否在今日
    fun isToday(time: Long): Boolean {
        // Compares the year, month and day fields in the default time zone, so the time of day is
        // ignored.
        val todayCalendar = Calendar.getInstance()
        val timeCalendar = Calendar.getInstance()
        timeCalendar.timeInMillis = time
        return timeCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && timeCalendar.get(Calendar.MONTH) == todayCalendar.get(
            Calendar.MONTH
        ) && timeCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)

    }

    /**
     * 将字符串转为时间戳
     */
    fun formatDateTime(dateNew: String?): Long {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // Only ParseException is caught; text that doesn't match the pattern yields 0, the
            // same value as the epoch itself.
            val dateTime = sdf.parse(dateNew)
            return dateTime.time
        } catch (e: ParseException) {
            println(e.message)
        }

        return 0
    }

    /**
     * 将字符串转为天
     */
    fun formatDay(dateNew: String?): Long {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val dateTime = sdf.parse(dateNew)
            return dateTime.time
        } catch (e: ParseException) {
            println(e.message)
        }

        return 0
    }
}
