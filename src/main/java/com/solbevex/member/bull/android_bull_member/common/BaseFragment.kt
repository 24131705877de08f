package com.solbevex.member.bull.android_bull_member.common

import android.content.Intent
import android.support.v4.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Base of the fragments: an optional EventBus registration and the subscriptions, both ended on
 * destroy.
 */
abstract class BaseFragment : Fragment() {

    val disposables = CompositeDisposable()

    /** Registers the fragment for EventBus events until it is destroyed. */
    fun enableEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun startActivity(activityClass: Class<*>) {
        startActivity(Intent(activity, activityClass))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        disposables.clear()
        super.onDestroy()
    }
}
