package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A bank card bound to a payment method.
 */
class ApiBankCardBO(
    var id: Long? = null
)
