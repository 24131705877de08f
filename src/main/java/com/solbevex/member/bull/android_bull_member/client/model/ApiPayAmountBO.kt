package com.solbevex.member.bull.android_bull_member.client.model

import java.math.BigDecimal

/**
 * A recharge amount on offer.
 */
class ApiPayAmountBO(
    var amount: BigDecimal = BigDecimal.ZERO
)
