package com.solbevex.member.bull.android_bull_member.client.model

import java.io.Serializable
import java.util.Date

/**
 * A monthly card of a park, or one held by a plate (then with its status, 1 in effect, 2 not yet, 3 expired, and dates).
 */
class ApiNewMonthlyBO(
    var monthlyCardId: Long = 0,
    var monthlyParkCardId: Long = 0,
    var monthlyCardName: String = "",
    var areaName: String = "",
    var cardType: Int? = null,
    var monthlyStatus: Int = 0,
    var stateDate: Date? = null,
    var endDate: Date? = null
) : Serializable
