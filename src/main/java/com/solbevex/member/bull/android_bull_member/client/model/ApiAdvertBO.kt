package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A recommended advert.
 */
class ApiAdvertBO(
    var imgPath: String? = null,
    var linkUrl: String? = null
)
