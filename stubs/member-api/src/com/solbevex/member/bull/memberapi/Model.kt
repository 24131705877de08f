// A stand-in for the app's member API server: the in-memory data it keeps, as read from seed.json
// by Gson (every property has a default, so Gson builds these through their no-argument
// constructors) and then changed by the requests.
package com.solbevex.member.bull.memberapi

import com.solbevex.member.bull.android_bull_member.client.model.ApiMemberMessageBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyCardExtBO
import com.solbevex.member.bull.android_bull_member.vo.InvoiceOrderVO
import com.solbevex.member.bull.android_bull_member.vo.PaymentVO
import java.math.BigDecimal
import java.util.Date

/** The whole seed file. */
class Seed(
    var aboutPhone: String = "",
    var cities: MutableList<City> = mutableListOf(),
    var parks: MutableList<Park> = mutableListOf(),
    var plans: MutableList<Plan> = mutableListOf(),
    var members: MutableList<Member> = mutableListOf(),
    var ads: MutableList<Ad> = mutableListOf(),
    var payments: MutableList<PaymentVO> = mutableListOf()
)

/** A city and its areas; current marks the city the app starts in. */
class City(var name: String = "", var current: Boolean = false, var areas: MutableList<Area> = mutableListOf())

/** An area of a city; one with a branchId is a branch, with its booking minutes and recharge amounts. */
class Area(
    var name: String = "",
    var branchId: Long? = null,
    var timeScale: MutableList<Int> = mutableListOf(),
    var payAmounts: MutableList<BigDecimal> = mutableListOf()
)

/** A car park of a branch: rate is the price of a minute. */
class Park(
    var id: Long = 0,
    var branchId: Long = 0,
    var name: String = "",
    var address: String = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var rate: BigDecimal = BigDecimal.ZERO,
    var lots: MutableList<Lot> = mutableListOf()
)

/** A parking lot, its lock device and the lock status last pushed for it. */
class Lot(var code: String = "", var deviceNo: String = "", var lockStatus: Int? = null)

/**
 * A monthly card on sale (monthlyCardId = id): cardType 1 lasts effectiveDay days, else
 * effectiveDay months, for amount; each park that sells it has a park card (monthlyParkCardId);
 * packages are its priced durations (monthlyCardExtId = package id).
 */
class Plan(
    var id: Long = 0,
    var name: String = "",
    var cardType: Int = 1,
    var effectiveDay: Int = 0,
    var amount: BigDecimal = BigDecimal.ZERO,
    var parkCards: MutableList<ParkCard> = mutableListOf(),
    var packages: MutableList<ApiMonthlyCardExtBO> = mutableListOf()
)

class ParkCard(var id: Long = 0, var parkId: Long = 0)

/**
 * A card a plate holds, valid from start to end (both whole days, end included): on one park card,
 * or on every park of the plan when parkCardId is null.
 */
class Card(
    var id: Long = 0,
    var plate: String = "",
    var planId: Long = 0,
    var parkCardId: Long? = null,
    var start: Date = Date(),
    var end: Date = Date()
)

/** A parking order; it is running while leaveTime is null; level is its rating (0 = none). */
class Order(
    var code: String = "",
    var plate: String = "",
    var parkId: Long = 0,
    var lotCode: String = "",
    var comeTime: Date = Date(),
    var leaveTime: Date? = null,
    var minute: Int = 0,
    var amount: BigDecimal = BigDecimal.ZERO,
    var overPrice: BigDecimal = BigDecimal.ZERO,
    var paid: Boolean = false,
    var level: Int = 0
)

/** A member; a null mobile, password or unionId means they cannot log in that way. */
class Member(
    var id: Long = 0,
    var mobile: String? = null,
    var password: String? = null,
    var unionId: String? = null,
    var nickname: String? = null,
    var headImgPath: String? = null,
    var balance: BigDecimal = BigDecimal.ZERO,
    var integral: Int = 0,
    var coupons: Int = 0,
    var cars: MutableList<String> = mutableListOf(),
    var cards: MutableList<Card> = mutableListOf(),
    var orders: MutableList<Order> = mutableListOf(),
    var invoices: MutableList<InvoiceOrderVO> = mutableListOf(),
    var messages: MutableList<ApiMemberMessageBO> = mutableListOf(),
    var ddtcToken: String? = null
)

/** An entry of the ad service: kind banner, advert, alert or launch; a null branchId fits every branch. */
class Ad(var kind: String = "", var branchId: Long? = null, var imgPath: String? = null, var linkUrl: String? = null)
