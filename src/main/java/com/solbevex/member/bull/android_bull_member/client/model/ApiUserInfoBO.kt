package com.solbevex.member.bull.android_bull_member.client.model

import java.math.BigDecimal

/**
 * The signed-in member as the server reports it; openMarks names the ways they can log in (phone, password, weixin). Login also returns the token.
 */
class ApiUserInfoBO(
    var openMarks: List<String> = emptyList(),
    var balance: BigDecimal = BigDecimal.ZERO,
    var nickname: String? = null,
    var mobile: String? = null,
    var headImgPath: String? = null,
    var integral: Int? = null,
    var parkCouponNumber: Int? = null,
    var token: String? = null
)
