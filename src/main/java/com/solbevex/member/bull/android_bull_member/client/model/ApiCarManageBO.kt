package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A member's car.
 */
class ApiCarManageBO(
    var numberPlate: String = ""
)
