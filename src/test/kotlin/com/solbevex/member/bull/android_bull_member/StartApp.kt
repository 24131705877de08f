package com.solbevex.member.bull.android_bull_member

import com.solbevex.member.bull.android_bull_member.activity.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * README's start command: starts the member API stand-in, then the app from its launcher, and
 * prints what the screen it opens shows. Not one of the tests (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        server
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor("the launcher to go on") { launch.isFinishing }
        val main = launch.nextStarted(MainActivity::class.java)
        waitFor("the 我的 tab") { main.shownTexts().isNotEmpty() }
        println("== ${main.javaClass.simpleName} shows:")
        main.shownTexts().forEach { println("  $it") }
    }
}
