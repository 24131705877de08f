package com.solbevex.member.bull.android_bull_member.client.model

/**
 * The advert shown in a pop-up.
 */
class ApiAlertAdvertBO(
    var imgPath: String? = null,
    var linkUrl: String? = null
)
