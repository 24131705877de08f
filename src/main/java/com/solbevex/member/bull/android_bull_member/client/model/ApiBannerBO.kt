package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A banner of the home page.
 */
class ApiBannerBO(
    var imgPath: String? = null,
    var linkUrl: String? = null
)
