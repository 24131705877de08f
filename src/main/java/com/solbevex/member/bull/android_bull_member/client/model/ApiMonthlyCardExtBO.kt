package com.solbevex.member.bull.android_bull_member.client.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * A package of a monthly card: its price and duration (packageTimeUnit 1 day, 2 month, 3 quarter, 4 year).
 */
class ApiMonthlyCardExtBO(
    var id: Long = 0,
    var packageStandard: BigDecimal = BigDecimal.ZERO,
    var packageTimeUnit: String = "2",
    var packageTime: Int = 1
) : Serializable
