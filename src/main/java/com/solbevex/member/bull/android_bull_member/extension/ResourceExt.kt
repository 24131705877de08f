package com.solbevex.member.bull.android_bull_member.extension

import android.content.Context
import android.widget.Toast
import com.solbevex.member.bull.android_bull_member.common.Resource

/** Shows the message of a failed request. */
fun toastResource(context: Context, resource: Resource<*>) {
    Toast.makeText(context, resource.message ?: "请求失败", Toast.LENGTH_SHORT).show()
}

fun Context.toastError(resource: Resource<*>) = toastResource(this, resource)
