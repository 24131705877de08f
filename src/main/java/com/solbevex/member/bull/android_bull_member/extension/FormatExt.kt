/*
 * These helpers turn dates, durations, prices and phone numbers into display text, and each date
 * helper returns an empty string for a null date.
 */
package com.solbevex.member.bull.android_bull_member.extension

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** yyyy-MM-dd, or an empty text without a date. */
fun Date?.prettyDateOnlyFormat(): String =
    if (this == null) "" else SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(this)

/**
 * Without the JvmName, this function and the extension above would compile to the same static
 * method taking a Date and clash.
 */
@JvmName("prettyDateOnlyFormatOf")
fun prettyDateOnlyFormat(date: Date?): String = date.prettyDateOnlyFormat()

fun Date?.prettyFullFormat(): String =
    if (this == null) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(this)

/** Milliseconds as hours and minutes, e.g. 5400000 gives "1小时30分钟". */
fun Long.prettyDurationChinese(): String {
    // Integer division drops the leftover seconds, so 90000 ms gives 1 minute and 3599999 ms gives
    // 59分钟.
    val minutes = this / 60000
    return if (minutes >= 60) "${minutes / 60}小时${minutes % 60}分钟" else "${minutes}分钟"
}

/**
 * The value is rounded HALF_UP to two places, so 2.345 gives "2.35" and 5 gives "5.00".
 */
fun BigDecimal.prettyPriceFormat(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()

fun BigDecimal.prettyPriceWithCurrencySign(): String = "¥" + prettyPriceFormat()

/** 13812345678 gives 138****5678. */
fun String.maskPhone(): String = if (length < 11) this else replaceRange(3, 7, "****")
