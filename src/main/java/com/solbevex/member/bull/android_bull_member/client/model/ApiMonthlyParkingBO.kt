package com.solbevex.member.bull.android_bull_member.client.model

import java.util.Date

/**
 * A stay of a plate under its monthly card.
 */
class ApiMonthlyParkingBO(
    var carParkName: String? = null,
    var comeTime: Date? = null,
    var leaveTime: Date? = null
)
