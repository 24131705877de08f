package com.solbevex.member.bull.android_bull_member.client.model

/**
 * Customer service contact.
 */
class ApiAboutUsBO(
    var phone: String? = null
)
