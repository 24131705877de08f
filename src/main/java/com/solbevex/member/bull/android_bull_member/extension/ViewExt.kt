package com.solbevex.member.bull.android_bull_member.extension

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.solbevex.member.bull.android_bull_member.account.LoginActivity
import com.solbevex.member.bull.android_bull_member.utils.ProUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** Clicks, with taps closer than half a second to the last one dropped. */
fun View.antiQuickClick(): Observable<Unit> = clicks().throttleFirst(500, TimeUnit.MILLISECONDS)

fun View.antiQuickClick(action: () -> Unit) {
    antiQuickClick().subscribe { action() }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("goneOf")
fun gone(view: View) = view.gone()

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

fun View.setVisible(visible: Boolean) = if (visible) visible() else gone()

fun RecyclerView.vertical() {
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
}

/** True when a member is logged in; otherwise opens the login screen and closes this one. */
fun Activity.assertLogin(): Boolean {
    if (ProUtils.isLogin()) return true
    startActivity(Intent(this, LoginActivity::class.java))
    finish()
    return false
}

/** Shows the fragment under its tag in the container, adding it the first time, and hides the others there. */
fun switchFragment(activity: FragmentActivity, containerId: Int, fragment: Fragment, tag: String) {
    val manager = activity.supportFragmentManager
    val transaction = manager.beginTransaction()
    manager.fragments.filter { it.id == containerId && it !== fragment }.forEach { transaction.hide(it) }
    if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment, tag)
    transaction.commitAllowingStateLoss()
}

/** Dark status bar icons on a light page. */
fun Activity.lightStatusBar(light: Boolean) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
    val decor = window.decorView
    decor.systemUiVisibility = if (light) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
}

fun <T : ViewModel> Fragment.initViewModel(modelClass: Class<T>): T = ViewModelProviders.of(this).get(modelClass)
