package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A message to the member.
 */
class ApiMemberMessageBO(
    var title: String? = null,
    var content: String? = null
)
