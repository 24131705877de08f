package com.solbevex.member.bull.android_bull_member.vo

import com.solbevex.member.bull.android_bull_member.client.model.ApiBankCardBO
import java.math.BigDecimal

/**
 * A payment method as the payment list shows it; mark tells the server which one.
 */
class PaymentVO(
    var name: String? = null,
    var balance: BigDecimal? = null,
    var isEnabled: Boolean = true,
    var isChecked: Boolean = false,
    var iconRes: Int = 0,
    var description: String? = null,
    var mark: String = "",
    var bankCardBo: ApiBankCardBO? = null
)
