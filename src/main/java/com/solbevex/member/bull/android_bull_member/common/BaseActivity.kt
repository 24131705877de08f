package com.solbevex.member.bull.android_bull_member.common

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of every screen: view models from the activity's store, subscriptions ended on destroy.
 */
abstract class BaseActivity : AppCompatActivity() {

    val disposables = CompositeDisposable()

    fun <T : ViewModel> initViewModel(modelClass: Class<T>): T = ViewModelProviders.of(this).get(modelClass)

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
