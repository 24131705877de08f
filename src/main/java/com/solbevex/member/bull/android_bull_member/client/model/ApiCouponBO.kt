package com.solbevex.member.bull.android_bull_member.client.model

import java.math.BigDecimal

/**
 * A parking coupon.
 */
class ApiCouponBO(
    var id: Long = 0,
    var amount: BigDecimal = BigDecimal.ZERO
)
