package com.solbevex.member.bull.android_bull_member.client.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * A monthly card on sale: its duration (days or months by cardType), price, parks and packages.
 */
class ApiMonthlyPlanBO(
    var monthlyCardName: String? = null,
    var effectiveDay: Int = 0,
    var amount: BigDecimal = BigDecimal.ZERO,
    var cardType: Int = 1,
    var parks: List<ApiParkBO> = emptyList(),
    var monthlyCardExtBOList: List<ApiMonthlyCardExtBO> = emptyList()
) : Serializable
