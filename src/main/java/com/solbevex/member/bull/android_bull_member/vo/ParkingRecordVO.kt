package com.solbevex.member.bull.android_bull_member.vo

import java.math.BigDecimal
import java.util.Date

/**
 * A parking record; evaluateIs tells whether it was rated.
 */
class ParkingRecordVO(
    var numberPlate: String? = null,
    var carParkName: String? = null,
    var orderCode: String? = null,
    var lotCode: String? = null,
    var comeTime: Date? = null,
    var leaveTime: Date? = null,
    var totalPayPrice: BigDecimal? = null,
    var overPrice: BigDecimal? = null,
    var evaluateIs: Boolean = false,
    var evaluateLevel: Double = 0.0,
    var checked: Boolean = false
)
