package com.solbevex.member.bull.android_bull_member.extension

import android.content.Context
import android.widget.Toast
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.common.Status
import com.solbevex.member.bull.android_bull_member.views.Appbar
import com.solbevex.member.bull.android_bull_member.views.EmptyView

/** Shows the message of a failed request. */
fun toastResource(context: Context, resource: Resource<*>) {
    Toast.makeText(context, resource.message ?: "请求失败", Toast.LENGTH_SHORT).show()
}

fun Context.toastError(resource: Resource<*>) = toastResource(this, resource)

/** A loaded list on a list screen: progress in the app bar, then the rows or the empty view, or the error. */
fun <T> Context.showList(resource: Resource<List<T>>?, appbar: Appbar, emptyView: EmptyView, show: (MutableList<T>) -> Unit) {
    if (resource == null) return
    when (resource.status) {
        Status.LOADING -> appbar.showProgress()
        Status.SUCCESS -> {
            appbar.hideProgress()
            val list = resource.data ?: emptyList()
            show(list.toMutableList())
            if (list.isEmpty()) emptyView.empty() else emptyView.hide()
        }
        Status.ERROR -> {
            appbar.hideProgress()
            toastError(resource)
        }
    }
}
