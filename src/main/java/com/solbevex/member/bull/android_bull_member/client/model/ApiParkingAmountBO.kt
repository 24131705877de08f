package com.solbevex.member.bull.android_bull_member.client.model

import java.math.BigDecimal

/**
 * The cost of parking for some minutes.
 */
class ApiParkingAmountBO(
    var amount: BigDecimal = BigDecimal.ZERO,
    var minute: Int = 0
)
