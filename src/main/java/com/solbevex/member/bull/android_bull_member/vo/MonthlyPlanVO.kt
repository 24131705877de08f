package com.solbevex.member.bull.android_bull_member.vo

import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO
import java.math.BigDecimal

/**
 * A monthly plan as the renew list shows it.
 */
class MonthlyPlanVO(
    var monthlyCardName: String? = null,
    var effectiveDay: Int = 0,
    var amount: BigDecimal = BigDecimal.ZERO,
    var parks: List<ApiParkBO> = emptyList(),
    var isSelected: Boolean = false
)
