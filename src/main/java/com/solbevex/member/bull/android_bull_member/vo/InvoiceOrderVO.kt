package com.solbevex.member.bull.android_bull_member.vo

import java.math.BigDecimal
import java.util.Date

/**
 * An order that can be invoiced: type 1 parking fee, 2 booked lot, 3 monthly card.
 */
class InvoiceOrderVO(
    var type: Int = 1,
    var numberPlate: String? = null,
    var orderCode: String? = null,
    var price: BigDecimal = BigDecimal.ZERO,
    var time: Date? = null,
    var carParkName: String? = null,
    var lotCode: String? = null,
    var monthlyCardName: String? = null,
    var cardType: Int? = null,
    var effectiveDay: Int? = null,
    var checked: Boolean = false
)
