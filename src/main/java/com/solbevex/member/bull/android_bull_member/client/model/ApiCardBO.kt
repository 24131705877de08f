package com.solbevex.member.bull.android_bull_member.client.model

import java.util.Date

/**
 * A monthly card of the member's cars.
 */
class ApiCardBO(
    var numberPlate: String? = null,
    var monthlyCardName: String? = null,
    var endDate: Date? = null
)
