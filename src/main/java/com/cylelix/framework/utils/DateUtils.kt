package com.cylelix.framework.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {
    private val ONE_WEEK_IN_MILLISECONDS = TimeUnit.DAYS.toMillis(7)

    @JvmStatic
    fun now(): Date {
        return Date()
    }

    /**
     * @param timeInMilliseconds epoch time in milliseconds
     * @return true when the time is more than 7 days before now.
     */
    @JvmStatic
    fun isMoreThanAWeekOld(timeInMilliseconds: Long): Boolean {
        // Strictly more than a week: exactly 7 days, or a time in the future, gives false.
        return now().time - timeInMilliseconds > ONE_WEEK_IN_MILLISECONDS
    }

    /**
     * @return the same day at 00:00:00.000, in the device time zone.
     */
    @JvmStatic
    fun getOnlyDate(date: Date): Date {
        // Uses the device's default time zone and locale.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    @JvmStatic
    fun addMinutes(date: Date, minutes: Int): Date {
        // Negative minutes go back in time.
        return Date(date.time + TimeUnit.MINUTES.toMillis(minutes.toLong()))
    }

    /**
     * @return the device time zone ID, for example "Europe/Paris".
     */
    @JvmStatic
    fun getCurrentTimezone(): String {
        return TimeZone.getDefault().id
    }

    /**
     * Formats a duration as hours, minutes and seconds, for example 3725000 gives "01:02:05".
     * Hours are not capped at 24.
     */
    @JvmStatic
    fun convertTimeInMillisecondsToHoursMinutesSeconds(timeInMilliseconds: Long): String {
        // Hours wrap at no value: 90000000 ms gives "25:00:00". Locale.US keeps the digits ASCII.
        val hours = TimeUnit.MILLISECONDS.toHours(timeInMilliseconds)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Parses dateString with inputFormat and formats it again with outputFormat in the given
     * locale (the device locale when null).
     * @return the formatted date, or null when dateString is empty or does not match inputFormat.
     */
    @JvmStatic
    fun getFormattedDateFromString(dateString: String?, inputFormat: String, outputFormat: String, locale: Locale?): String? {
        if (dateString.isNullOrEmpty()) {
            return null
        }
        return try {
            // The input is always read in Locale.US, so month and day names must be in English
            // whatever locale is given.
            val date = SimpleDateFormat(inputFormat, Locale.US).parse(dateString) ?: return null
            // A new formatter on every call, so none is shared between threads.
            SimpleDateFormat(outputFormat, locale ?: Locale.getDefault()).format(date)
        } catch (e: Exception) {
            LogUtils.e("Unable to parse date $dateString with format $inputFormat: ${e.message}")
            null
        }
    }
}
