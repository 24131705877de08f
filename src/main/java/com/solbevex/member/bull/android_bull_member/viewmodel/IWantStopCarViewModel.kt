/*
 * Backs the parking screen: it loads the member's plates, branch settings, wallet balance and
 * plate type, prices a stay, starts parking, checks a lot, and handles token, lot-device and
 * lock-status calls. Each public method hands one repository stream to xsubscribe or the base
 * invoke helper and writes the outcome as a Resource into its own private MutableLiveData, which
 * is exposed read-only. Branch-scoped calls read getBranchId() at the moment they are made. The
 * methods share no state besides the two repositories, and the code imposes no order between them;
 * each LiveData holds whichever result arrived last.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.solbevex.member.bull.android_bull_member.client.model.ApiCompanySettingBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiLotDeviceInfoBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkingAmountBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkingLockStatusSaveVO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPaymentBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.repository.MoneyRepository
import com.solbevex.member.bull.android_bull_member.repository.ParkRepository
import com.solbevex.member.bull.android_bull_member.utils.BeanUtils
import com.solbevex.member.bull.android_bull_member.vo.PlateVO

import io.reactivex.functions.Consumer

import java.math.BigDecimal

class IWantStopCarViewModel : BaseViewModel() {

    /**
     * Each view model builds its own repositories, so every request below goes through these two
     * instances.
     */
    private val parkRepository = ParkRepository()
    private val moneyRepository = MoneyRepository()

    /**
     * Holds PlateVO copies made by BeanUtils.copy, not the repository's own items.
     */
    private val _plateList = MutableLiveData<Resource<List<PlateVO>>>()
    private val _companySetting = MutableLiveData<Resource<ApiCompanySettingBO>>()
    private val _cost = MutableLiveData<Resource<ApiParkingAmountBO>>()

    /**
     * Written only by loadPlateType, so it reflects the last plate and lot whose answer arrived.
     */
    private val _plateType = MutableLiveData<Resource<Int>>()

    /**
     * Only ever receives success values: a balance failure is logged and leaves the previous value
     * in place.
     */
    private val _walletBalance = MutableLiveData<Resource<BigDecimal>>()

    /**
     * Result of park(); together with the plate list, this is the only stream here that gets a
     * loading state first.
     */
    private val _envPark = MutableLiveData<Resource<ApiPaymentBO>>()

    /**
     * Success is posted with no data, so observers must read the status rather than the value.
     */
    private val _lotAvailable = MutableLiveData<Resource<Boolean>>()

    /**
     * These four are filled through invoke and are not written anywhere else in this class.
     */
    private val _ddtcToken = MutableLiveData<Resource<String>>()
    private val _refreshDdtcToken = MutableLiveData<Resource<String>>()
    private val _lotDeviceInfo = MutableLiveData<Resource<ApiLotDeviceInfoBO>>()
    private val _pushStatus = MutableLiveData<Resource<String>>()

    val plateList: LiveData<Resource<List<PlateVO>>>
        get() = _plateList

    val companySetting: LiveData<Resource<ApiCompanySettingBO>>
        get() = _companySetting

    val cost: LiveData<Resource<ApiParkingAmountBO>>
        get() = _cost

    val plateType: LiveData<Resource<Int>>
        get() = _plateType

    val walletBalance: LiveData<Resource<BigDecimal>>
        get() = _walletBalance

    val envPark: LiveData<Resource<ApiPaymentBO>>
        get() = _envPark

    val lotAvailable: LiveData<Resource<Boolean>>
        get() = _lotAvailable

    val ddtcToken: LiveData<Resource<String>>
        get() = _ddtcToken

    val refreshDdtcToken: LiveData<Resource<String>>
        get() = _refreshDdtcToken

    val lotDeviceInfo: LiveData<Resource<ApiLotDeviceInfoBO>>
        get() = _lotDeviceInfo

    val pushStatus: LiveData<Resource<String>>
        get() = _pushStatus


    /**
     * A loading state goes out before the request, so observers can show progress until success or
     * error replaces it.
     */
    fun loadPlateList() {
        this._plateList.value = Resource.loading()
        xsubscribe(
            this.parkRepository.getPlateList(),
            Consumer {
                // BeanUtils.copy maps the repository list to PlateVO with the PlateVO class as the
                // target type.
                this._plateList.value = Resource.success(BeanUtils.copy(it, PlateVO::class.java))
            },
            Consumer {
                it.printStackTrace()
                // Failure is published as well as logged, so the plate list never stays stuck in
                // loading.
                this._plateList.value = Resource.error(it.message, it)
            }
        )
    }

    /**
     * No loading state is posted; a failure is logged and published.
     */
    fun loadCompanySetting() {
        // The branch id is read once, before subscribing, so a later branch change does not affect
        // this request.
        val branchId = this.getBranchId()
        xsubscribe(
            this.parkRepository.getCompanySetting(branchId),
            Consumer {
                this._companySetting.value = Resource.success(it)
            },
            Consumer {
                it.printStackTrace()
                this._companySetting.value = Resource.error(it.message, it)
            }
        )
    }

    /**
     * The result depends on branch, lot, duration and plate together; a failure is published too,
     * so the previous cost does not stay for the new parameters.
     */
    fun calculateCost(lotCode: String, totalMinute: Int, plate: String) {
        val branchId = this.getBranchId()
        xsubscribe(
            this.parkRepository.calculateCost(
                branchId,
                lotCode,
                totalMinute,
                plate
            ),
            Consumer {
                this._cost.value = Resource.success(it)
            },
            Consumer {
                it.printStackTrace()
                this._cost.value = Resource.error(it.message, it)
            }
        )
    }

    /**
     * No loading or error state is published, so a failed fetch is only visible in the log.
     */
    fun loadWalletBalance() {
        xsubscribe(
            this.moneyRepository.getBalance(),
            Consumer {
                this._walletBalance.value = Resource.success(it)
            },
            Consumer {
                it.printStackTrace()
            }
        )
    }

    /**
     * The arguments reach the repository in a different order (branch, lot, plate) from this
     * method's signature (plate, lot).
     */
    fun loadPlateType(plate: String, lotCode: String) {
        val branchId = this.getBranchId()
        xsubscribe(
            this.parkRepository.getPlateType(branchId, lotCode, plate),
            Consumer {
                this._plateType.value = Resource.success(it)
            },
            Consumer {
                it.printStackTrace()
                this._plateType.value = Resource.error(it.message, it)
            }
        )
    }

    /**
     * minute is nullable and forwarded unchanged; unlike the loaders above, a failure here is
     * published but not logged.
     */
    fun park(lotCode: String, numberPlate: String, payType: Int, minute: Int?) {
        this._envPark.value = Resource.loading()
        val branchId = this.getBranchId()
        xsubscribe(
            this.parkRepository.park(branchId, lotCode, numberPlate, payType, minute),
            Consumer {
                this._envPark.value = Resource.success(it)
            },
            Consumer {
                this._envPark.value = Resource.error(it.message, it)
            }
        )
    }

    /**
     * The repository's result value is dropped: success() carries no data, and any error becomes
     * an error state.
     */
    fun checkLotAvailable(lotCode: String) {
        val branchId = this.getBranchId()
        xsubscribe(
            this.parkRepository.checkLotAvailable(branchId, lotCode),
            Consumer {
                this._lotAvailable.value = Resource.success()
            },
            Consumer {
                this._lotAvailable.value = Resource.error(it.message, it)
            }
        )
    }

    /**
     * The initial fetch and the refresh publish to separate LiveData, so an observer can tell
     * which call produced a token.
     */
    fun loadDdtcToken() {
        invoke(parkRepository.getDdtcToken(), _ddtcToken)
    }

    fun refreshDdtcToken() {
        invoke(parkRepository.refreshDdtcToken(), _refreshDdtcToken)
    }

    /**
     * Scoped to the current branch id, like the other lot lookups.
     */
    fun getLotDeviceInfo(lotCode: String) {
        val branchId = this.getBranchId()
        invoke(parkRepository.getLotDeviceInfo(branchId, lotCode), _lotDeviceInfo)
    }

    /**
     * The caller's vo is passed to the repository as is.
     */
    fun pushLockStatus(vo: ApiParkingLockStatusSaveVO) {
        invoke(parkRepository.pushLockStatus(vo), _pushStatus)
    }
}
