package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A city or area of the city tree; areas with a branch have isHaveIsBranch set.
 */
class ApiAreaBO(
    var areaName: String? = null,
    var branchId: Long? = null,
    var children: List<ApiAreaBO> = emptyList(),
    var isHaveIsBranch: Boolean = false,
    var isCurrentCityIs: Boolean = false
)
