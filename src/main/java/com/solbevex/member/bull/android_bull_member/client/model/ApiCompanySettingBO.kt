package com.solbevex.member.bull.android_bull_member.client.model

/**
 * Parking settings of a branch: the minutes one can book.
 */
class ApiCompanySettingBO(
    var timeScale: List<Int> = emptyList()
)
