package com.solbevex.member.bull.android_bull_member.client.model

/**
 * The lock device of a parking lot and its status.
 */
class ApiLotDeviceInfoBO(
    var lotCode: String? = null,
    var deviceNo: String? = null,
    var lockStatus: Int? = null
)
