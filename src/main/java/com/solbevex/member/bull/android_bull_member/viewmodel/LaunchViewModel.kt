/*
 * Drives the launch screen. It shows the advert cached by an earlier call and prefetches the next
 * one. loadLaunchAdvert first publishes whatever cachedAdvert holds, or an error when it is null.
 * It then fetches a fresh advert and stores it in the companion field, so the fetched image is
 * shown only on a later call within the same process. loadBranchId only logs its result.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.solbevex.member.bull.android_bull_member.client.model.ImgBo
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.repository.AppRepository
import com.solbevex.member.bull.android_bull_member.repository.IndexRepository

import android.util.Log

import io.reactivex.Single
import io.reactivex.functions.Consumer

class LaunchViewModel : BaseViewModel() {

    private val appRepository = AppRepository()
    private val indexRepository = IndexRepository()

    private val _advert = MutableLiveData<Resource<ImgBo>>()

    val advert: LiveData<Resource<ImgBo>>
        get() = this._advert

    fun loadLaunchAdvert() {
        // show the advert saved by the previous launch
        this.invoke(Single.create<ImgBo> { e ->
            val cached = cachedAdvert
            // On the first call in a process the cache is still null, so observers receive an
            // error state instead of an advert.
            if (cached != null) {
                e.onSuccess(cached)
            } else {
                e.onError(NoSuchElementException("no cached launch advert"))
            }
        }, this._advert)

        // fetch the advert for the next launch
        xsubscribe(
            this.appRepository.getLaunchAdvert()
                .doOnSuccess { cachedAdvert = it },
            Consumer { },
            Consumer {
                // A failed prefetch is only logged and the previous cached advert stays in place.
                it.printStackTrace()
            }
        )
    }

    /**
     * The branch id is logged on success; this view model publishes nothing for it.
     */
    fun loadBranchId() {
        xsubscribe(
            this.indexRepository.getBranchId(),
            Consumer {
                Log.d("LaunchViewModel", "get branchId success: $it")
            },
            Consumer {
                it.printStackTrace()
            }
        )
    }

    companion object {
        /**
         * A companion field, so it is shared by all instances and lasts as long as the class is
         * loaded; this code does not save it to storage.
         */
        private var cachedAdvert: ImgBo? = null
    }
}
