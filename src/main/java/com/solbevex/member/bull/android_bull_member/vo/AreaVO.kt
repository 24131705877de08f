package com.solbevex.member.bull.android_bull_member.vo

/**
 * The area the member is in: its branch (-1 when none was found) and names.
 */
data class AreaVO(val branchId: Long?, val areaName: String?, val cityName: String?)
