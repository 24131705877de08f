package com.solbevex.member.bull.android_bull_member.client.model

import java.io.Serializable

/**
 * A car park; isMonthlyIs marks one the plate already holds a monthly card for.
 */
class ApiParkBO(
    var id: Long = 0,
    var carParkName: String? = null,
    var address: String? = null,
    var isMonthlyIs: Boolean = false
) : Serializable
