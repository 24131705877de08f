package com.solbevex.member.bull.android_bull_member.vo

/**
 * A number plate as the plate picker shows it.
 */
class PlateVO(
    var numberPlate: String? = null
)
