/*
 * Starts from LaunchActivity and checks that it hands over to MainActivity with the fragment
 * tagged Fragment4.TAG visible, after the launcher's delay has passed on the main looper.
 */
package com.solbevex.member.bull.android_bull_member

import android.os.Looper.getMainLooper
import com.solbevex.member.bull.android_bull_member.activity.LaunchActivity
import com.solbevex.member.bull.android_bull_member.fragment.Fragment4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensMainActivityShowingTheMineTab() {
        server
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // a cached advert holds it for two seconds
        waitFor("the launcher to go on") { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500)); launch.isFinishing }
        val main = launch.nextStarted(MainActivity::class.java)
        assertTrue((main.supportFragmentManager.findFragmentByTag(Fragment4.TAG) as Fragment4).isVisible)
    }
}
