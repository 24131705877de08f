package com.solbevex.member.bull.android_bull_member.common

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * Requests started by a view model live as long as it does; their results reach the screens as
 * Resources in LiveData.
 */
abstract class BaseViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    /** The branch chosen at launch, saved under KEY_HISTORY_BRANCH_ID (-1 when none). */
    @get:JvmName("branchIdValue")
    val branchId: Long
        get() = getBranchId()

    fun getBranchId(): Long = SPUtils.getInstance().getLong("KEY_HISTORY_BRANCH_ID")

    /** Posts loading, then the result of the request or its error. */
    fun <T> invoke(single: Single<T>, liveData: MutableLiveData<Resource<T>>) {
        loading(liveData)
        xsubscribe(single, Consumer { success(liveData, it) }, Consumer { error(liveData, it) })
    }

    fun <T> loading(liveData: MutableLiveData<Resource<T>>) {
        liveData.value = Resource.loading()
    }

    fun <T> success(liveData: MutableLiveData<Resource<T>>, data: T) {
        liveData.value = Resource.success(data)
    }

    fun <T> error(liveData: MutableLiveData<Resource<T>>, throwable: Throwable) {
        liveData.value = Resource.error(throwable.message, throwable)
    }

    override fun onCleared() {
        disposables.clear()
    }
}
