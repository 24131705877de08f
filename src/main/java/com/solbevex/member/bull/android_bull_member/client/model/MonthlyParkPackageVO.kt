package com.solbevex.member.bull.android_bull_member.client.model

import java.math.BigDecimal

/**
 * A package as the package list shows it, copied from ApiMonthlyCardExtBO.
 */
class MonthlyParkPackageVO(
    var id: Long = 0,
    var packageStandard: BigDecimal = BigDecimal.ZERO,
    var packageTimeUnit: String = "2",
    var packageTime: Int = 1,
    var isSelected: Boolean = false
)
