package com.solbevex.member.bull.android_bull_member.extension

import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

fun Disposable.addTo(composite: CompositeDisposable): Disposable {
    composite.add(this)
    return this
}

/** Runs the work on the io scheduler and delivers the result on the main thread. */
fun <T> Single<T>.xsubscribe(onSuccess: Consumer<in T>,
                             onError: Consumer<in Throwable> = Consumer { it.printStackTrace() }): Disposable {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onSuccess, onError)
}

/** The same, ended when the view model is cleared. */
fun <T> BaseViewModel.xsubscribe(single: Single<T>, onSuccess: Consumer<in T>, onError: Consumer<in Throwable>) {
    single.xsubscribe(onSuccess, onError).addTo(disposables)
}
