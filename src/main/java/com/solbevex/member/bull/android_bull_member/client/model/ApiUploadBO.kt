package com.solbevex.member.bull.android_bull_member.client.model

/**
 * A stored file.
 */
class ApiUploadBO(
    var url: String = ""
)
