/*
 * Backs the home screen with one stream per section: area, nearby parks, banner, message, cards,
 * repay flag, alert advert and recommended adverts. Most load methods pass an IndexRepository
 * request to the inherited invoke helper, together with the stream it should fill. The area lookup
 * searches the returned area tree depth-first for the branch of the current city. If it finds
 * none, it falls back to an area with branch id -1. loadAdvertBanner also calls loadBottomAd, so
 * the banner and the recommended adverts refresh together.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.solbevex.member.bull.android_bull_member.client.model.ApiAdvertBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiAlertAdvertBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiAreaBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiBannerBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiCardBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiMemberMessageBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.repository.IndexRepository
import com.solbevex.member.bull.android_bull_member.vo.AreaVO

class SmHomeViewModel : BaseViewModel() {

    private val indexRepository = IndexRepository()

    private val _areaSwitched: MutableLiveData<Resource<AreaVO>> = MutableLiveData()
    private val _nearbyParks: MutableLiveData<Resource<List<ApiParkBO>>> = MutableLiveData()
    private val _banner: MutableLiveData<Resource<List<ApiBannerBO>>> = MutableLiveData()
    private val _notifyMessage: MutableLiveData<Resource<ApiMemberMessageBO>> = MutableLiveData()
    private val _parkCards: MutableLiveData<Resource<List<ApiCardBO>>> = MutableLiveData()
    private val _isNeedRepay: MutableLiveData<Resource<String>> = MutableLiveData()
    private val _alertAdvert: MutableLiveData<Resource<ApiAlertAdvertBO>> = MutableLiveData()
    private val _recommendAdvert: MutableLiveData<Resource<List<ApiAdvertBO>>> = MutableLiveData()

    val areaSwitched: LiveData<Resource<AreaVO>>
        get() = _areaSwitched

    val nearbyParks: LiveData<Resource<List<ApiParkBO>>>
        get() = _nearbyParks

    val banner: LiveData<Resource<List<ApiBannerBO>>>
        get() = _banner

    val notifyMessage: LiveData<Resource<ApiMemberMessageBO>>
        get() = _notifyMessage

    val parkCards: LiveData<Resource<List<ApiCardBO>>>
        get() = _parkCards

    val isNeedRepay: LiveData<Resource<String>>
        get() = _isNeedRepay


    val alertAdvert: LiveData<Resource<ApiAlertAdvertBO>>
        get() = _alertAdvert

    val recommendAdvert: LiveData<Resource<List<ApiAdvertBO>>>
        get() = _recommendAdvert


    /**
     * 加载附近停车场
     */
    fun loadNearbyParks(latitude: Double?, longitude: Double?) {

        // If either coordinate is null, no request is made. The stream keeps its previous value
        // and gets no loading or error state.
        if (latitude != null && longitude != null) {
            // 请求停车场列表
            invoke(indexRepository.getParkList(branchId, latitude, longitude, 1), _nearbyParks)
        }
    }

    fun loadAdvertBanner() {
        // 轮播图广告
        invoke(indexRepository.getBannerList(branchId), _banner)
        // Chained here, so refreshing the banner also refreshes the recommended adverts.
        loadBottomAd()
    }

    fun loadAreaList(areaName: String?, cityName: String?) {
        // The result tree is mapped into a single AreaVO before it reaches the stream.
        val single = indexRepository.getCityList(areaName, cityName).map {
            // The fallback keeps the names the caller passed in, with branch id -1, so observers
            // always receive an area.
            getCurrentArea(it) ?: AreaVO(-1, areaName, cityName)
        }
        invoke(single, _areaSwitched)
    }

    /**
     * Returns the first match found in list order, searching depth-first. The parent is passed
     * down so a matching child can report its parent's name.
     */
    private fun getCurrentArea(areaList: List<ApiAreaBO>, parent: ApiAreaBO? = null): AreaVO? {
        areaList.forEach {
            val branchArea = getBranchArea(it, parent)
            if (branchArea != null) {
                return branchArea
            }
        }
        return null
    }

    /**
     * A node not marked as the current city is skipped together with its whole subtree. A current
     * node with a branch matches. A current node without one is searched through its children.
     * Example: current province P, no branch, with current child city C, branch 7, gives AreaVO(7,
     * C's name, P's name). A top-level match gets a null parent name.
     */
    private fun getBranchArea(area: ApiAreaBO, parent: ApiAreaBO? = null): AreaVO? {
        if (!area.isCurrentCityIs) return null

        if (area.isHaveIsBranch) {
            return AreaVO(area.branchId, area.areaName, parent?.areaName)
        }

        if (area.children != null && !area.children.isEmpty()) {
            // If nothing matches under this node, the result is null, and the caller's loop moves
            // on to the next sibling.
            return getCurrentArea(area.children, area)
        }
        return null
    }

    fun loadParkCards() {
        invoke(indexRepository.getCardList(), _parkCards)
    }

    fun loadIsNeedRepay() {
        invoke(indexRepository.isNeedRepay(), _isNeedRepay)
    }

    /**
     * Public, and also called from loadAdvertBanner.
     */
    fun loadBottomAd() {
        invoke(indexRepository.getRecommendAdvert(branchId), _recommendAdvert)
    }
}
