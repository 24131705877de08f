package com.solbevex.member.bull.android_bull_member

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.repository.AccountRepository
import com.solbevex.member.bull.memberapi.MemberApiServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The member API stand-in, started once for the test run; the app points at it. */
val server: MemberApiServer by lazy { MemberApiServer().also { ApiFactory.baseUrl = it.start() } }

/** Logs a member in through the app's repository, which saves the token as the login screen does. */
fun loginAs(phone: String = "13800000001", password: String = "123456") {
    server
    AccountRepository().login(phone, password).blockingGet()
}

/** Runs the main looper until the condition holds (requests run on other threads), or fails. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** The texts of the visible TextViews under a view, in layout order. */
fun shownTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.shownTexts(): List<String> = shownTexts(window.decorView)

/** Starts the activity that this one started last, as Android would. */
fun <T : Activity> Activity.nextStarted(type: Class<T>): T {
    val intent: Intent = shadowOf(this).nextStartedActivity ?: error("no activity started")
    if (intent.component?.className != type.name) error("started ${intent.component?.className}, not ${type.name}")
    return Robolectric.buildActivity(type, intent).setup().get()
}
