package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A member's number plate.
 */
class ApiPlateBO(
    var numberPlate: String? = null
)
