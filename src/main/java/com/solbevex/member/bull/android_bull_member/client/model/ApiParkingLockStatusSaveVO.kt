package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A lock status to store for a parking lot.
 */
class ApiParkingLockStatusSaveVO(
    var branchId: Long? = null,
    var lotCode: String? = null,
    var lockStatus: Int? = null
)
