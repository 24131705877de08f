package com.solbevex.member.bull.android_bull_member.client

/**
 * A page of a paged list: the rows in data and the count of all rows in total.
 */
class PageApiResponse<out T>(code: Int, msg: String?, data: List<T>?, val total: Int) : ApiResponse<List<T>>(code, msg, data)
