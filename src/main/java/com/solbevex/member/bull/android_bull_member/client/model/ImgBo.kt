package com.solbevex.member.bull.android_bull_member.client.model

/**
 * An image with the page it links to.
 */
class ImgBo(
    var imgPath: String? = null,
    var linkUrl: String? = null
)
