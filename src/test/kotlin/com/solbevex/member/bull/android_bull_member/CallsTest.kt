/*
 * Robolectric tests that call the view models and repositories against the shared server object
 * and assert on what comes back, either as Resource values in LiveData or through blockingGet on
 * repository Singles. The result, data and branch helpers wait for a finished Resource, unwrap its
 * data and set the stored branch id. SPUtils is cleared before each test, so no login token or
 * branch carries over into the next test.
 */
package com.solbevex.member.bull.android_bull_member

import android.arch.lifecycle.LiveData
import android.support.v7.widget.*
import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.adapter.*
import com.solbevex.member.bull.android_bull_member.client.model.*
import com.solbevex.member.bull.android_bull_member.common.*
import com.solbevex.member.bull.android_bull_member.repository.*
import com.solbevex.member.bull.android_bull_member.viewmodel.*
import com.solbevex.member.bull.android_bull_member.vo.*
import java.io.File
import java.net.URL
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CallsTest {

    @Before
    fun startServer() {
        server
        // SPUtils keeps its preferences across tests
        SPUtils.getInstance().clear()
    }

    /**
     * Waits until the Resource is SUCCESS or ERROR; LOADING keeps it waiting.
     */
    private fun <T> LiveData<Resource<T>>.result(): Resource<T> {
        waitFor { value?.status in listOf(Status.SUCCESS, Status.ERROR) }
        return value!!
    }

    /**
     * Throws when the finished Resource holds no data, so a failed call fails the test here.
     */
    private val <T> LiveData<Resource<T>>.data: T
        get() = result().data!!

    /**
     * Calls without a branch argument, such as loadCompanySetting, follow this key.
     */
    private fun branch(id: Long) = SPUtils.getInstance().put("KEY_HISTORY_BRANCH_ID", id)

    @Test
    fun stopCarCalls() = with(IWantStopCarViewModel()) {
        branch(1)
        loadPlateList()
        // Before login, the plate list ends in the server's please-log-in-first message.
        assertEquals("请先登录", plateList.result().message)
        loginAs()
        val me = server.member("13800000001")!!
        loadPlateList()
        assertEquals(me.cars, plateList.data.map { it.numberPlate })
        loadCompanySetting()
        assertEquals(listOf(30, 60, 120, 240), companySetting.data.timeScale)
        calculateCost("A002", 90, "粤B67890")
        assertEquals("9.00".toBigDecimal(), cost.data.amount)
        calculateCost("A002", 0, "粤B67890")
        // Waits on the message itself, since a finished status alone could still be the earlier
        // 9.00 answer; 0 minutes is refused.
        waitFor("the refused cost") { cost.value!!.message == "停车时长有误" }
        loadWalletBalance()
        assertEquals(me.balance, walletBalance.data)
        loadPlateType("粤B12345", "A001")
        assertEquals(1, plateType.data)
        loadDdtcToken()
        val token = ddtcToken.data
        assertEquals(me.ddtcToken, token)
        refreshDdtcToken()
        assertNotEquals(token, refreshDdtcToken.data)
        assertEquals(me.ddtcToken, refreshDdtcToken.value!!.data)
        branch(2)
        pushLockStatus(ApiParkingLockStatusSaveVO(2, "D001", 1))
        assertTrue(pushStatus.result().isSuccess)
        getLotDeviceInfo("D001")
        assertEquals(1, lotDeviceInfo.data.lockStatus)
        // Signs in a different member synchronously; saveToken stores its token, so the park calls
        // below run as that member.
        AccountRepository().wxLogin("calls-parker", null, null).blockingGet()
        park("C001", "粤C80001", 1, 60)
        // Still LOADING right after the call, so the request completes asynchronously.
        assertEquals(Status.LOADING, envPark.value!!.status)
        assertEquals("7.20".toBigDecimal(), envPark.data.amount)
        park("C001", "粤C80002", 1, 60)
        // A second plate on lot C001 is refused.
        assertEquals(Status.ERROR, envPark.result().status)
        checkLotAvailable("C001")
        assertEquals(Status.ERROR, lotAvailable.result().status)
        checkLotAvailable("D001")
        waitFor { lotAvailable.value!!.isSuccess }
        SmHomeViewModel().run {
            loadIsNeedRepay()
            // isNeedRepay reports the 7.20 of the park order above.
            assertEquals("7.20", isNeedRepay.data)
        }
    }

    @Test
    fun homeCalls() = with(SmHomeViewModel()) {
        // Loads the area for the given names and waits for the switched area.
        fun area(areaName: String?, cityName: String?) = run { loadAreaList(areaName, cityName); areaSwitched.data }
        assertEquals(AreaVO(1, "南山区", "深圳市"), area(null, null))
        assertEquals(AreaVO(2, "福田区", "深圳市"), area("福田", null))
        // Names the server does not know give branch -1, with the names echoed back.
        assertEquals(AreaVO(-1, "天河", "广州"), area("天河", "广州"))
        loginAs()
        branch(1)
        loadNearbyParks(22.517, null)
        // Without a longitude nothing is published, so the value stays null.
        assertNull(nearbyParks.value)
        loadNearbyParks(22.517, 113.936)
        assertEquals(listOf(102L, 101L), nearbyParks.data.map { it.id })
        loadAdvertBanner()
        assertEquals(listOf("nanshan", "monthly"), banner.data.map { it.linkUrl!!.substringAfterLast('/') })
        assertEquals("https://m.example.com/wash", recommendAdvert.data.single().linkUrl)
        loadParkCards()
        assertTrue(parkCards.data.any { it.monthlyCardName == "科技园月卡" })
    }

    @Test
    fun launchShowsThePreviousAdvertAndStoresTheFirstArea() = with(LaunchViewModel()) {
        // cachedAdvert is read as a static field and reset, so the first launch has no previous
        // advert and ends in ERROR while the fresh one is cached in the background.
        val cache = javaClass.getDeclaredField("cachedAdvert").apply { isAccessible = true }
        cache.set(null, null)
        loadLaunchAdvert()
        assertEquals(Status.ERROR, advert.result().status)
        waitFor { cache.get(null) != null }
        LaunchViewModel().run {
            loadLaunchAdvert()
            assertEquals("https://m.example.com/splash", advert.data.linkUrl)
        }
        loadBranchId()
        val sp = SPUtils.getInstance()
        // loadBranchId stores the first area's branch, area and city.
        waitFor { sp.getString("KEY_HISTORY_AREA_NAME") == "南山区" }
        assertEquals(1L, sp.getLong("KEY_HISTORY_BRANCH_ID"))
        assertEquals("深圳市", sp.getString("KEY_HISTORY_CITY_NAME"))
    }

    @Test
    fun uploadsGiveTheUrlsOfTheStoredFiles() = with(FileRepository()) {
        loginAs()
        val paths = listOf("a", "b").map { File.createTempFile("upload", ".txt").apply { writeText(it); deleteOnExit() }.path }
        assertEquals("a", URL(uploadImage(paths[0]).blockingGet()).readText())
        assertEquals(setOf("a", "b"), uploadImages(paths).blockingGet().map { URL(it).readText() }.toSet())
        // One missing file fails the whole batch.
        assertThrows(Exception::class.java) { uploadImages(paths + "/no/such.png").blockingGet() }
        assertTrue(uploadImages(listOf()).blockingGet().isEmpty())
    }

    @Test
    fun indexAndMonthlyRepositoryCalls() = with(IndexRepository()) {
        loginAs()
        assertEquals(listOf(102L, 101L), loadNearbyParks(1, 22.517, 113.936, 1).blockingGet().map { it.id })
        assertEquals("月卡提醒", getNotifyMessage().blockingGet().title)
        assertEquals("https://m.example.com/newyear", getAlertAdvert().blockingGet().linkUrl)
        assertTrue(isBookAvailable(1).blockingGet())
        assertEquals("科技园停车场", MonthlyRepository().getMonthlyParkingList("粤B12345").blockingGet().last().carParkName)
    }

    @Test
    fun openStartsTheCardOnTheChosenDay() = with(MonthlyRepository()) {
        AccountRepository().wxLogin("calls-opener", null, null).blockingGet()
        server.memberByUnionId("calls-opener")!!.balance = 300.toBigDecimal()
        val today = getStartDay(1, "粤C80003").blockingGet().single()
        MonthlyDetailViewModel().run {
            // Starts 84 hours (3.5 days) after today's start day, paying from the 300 balance.
            open(1, "粤C80003", today.time + 84 * 3600_000, "balance", PaymentVO(mark = "balance"))
            assertTrue(envOpenMonthlyPlan.data.isPaid)
        }
        val next = getStartDay(1, "粤C80003").blockingGet().single()
        // 864e5 ms is one day; the next free start day falls 33 days after today's, so the card
        // counts from the chosen day.
        assertEquals(33L, Math.round((next.time - today.time) / 864e5))
    }

    @Test
    fun renewPlanTapSelectsOnlyThatPlan() {
        val plans = List(3) { MonthlyPlanVO(isSelected = it == 0) }
        var chosen: MonthlyPlanVO? = null
        val adapter = RenewMonthlyPlanAdapter().apply { replaceData(plans); setOnItemSelectListener { chosen = it } }
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        // Laying out 480 by 2000 px binds all three rows, so child 2 exists to click.
        list.layout(0, 0, 480, 2000)
        list.getChildAt(2).performClick()
        assertSame(plans[2], chosen)
        // The tap selects plan 2 and clears plan 0.
        assertEquals(listOf(false, false, true), plans.map { it.isSelected })
        val parks = listOf("甲", "乙").map { ApiParkBO(carParkName = it) }
        // formatBrief joins the park names with commas after the prefix.
        assertEquals("适用于: 甲,乙", RenewMonthlyPlanAdapter.formatBrief(MonthlyPlanVO(parks = parks)))
    }
}
