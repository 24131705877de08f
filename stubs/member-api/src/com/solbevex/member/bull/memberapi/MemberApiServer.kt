// A stand-in for the app's member API server, which cannot be had here: the endpoints that the
// app's jobs call (client.api.*Api), served by the JDK's HTTP server on 127.0.0.1 with the data in
// memory. The data is seeded from seed.json beside this folder (stubs/member-api/seed.json: cities
// and branches, parks with lots and rates, monthly cards with their packages, members with their
// cars, cards, orders and invoiceable orders, ads, payment methods), read with the app's Gson.
// Answers are the app's own model classes in its envelope ApiResponse (code 200 = success), written
// with ApiFactory.gson. The SMS gateway and the payment channels are stand-ins too: a verification
// code goes to the log (and lastCode), and a payment through a channel answers an unpaid order.
package com.solbevex.member.bull.memberapi

import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.PageApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.*
import com.solbevex.member.bull.android_bull_member.vo.InvoiceOrderVO
import com.solbevex.member.bull.android_bull_member.vo.ParkingRecordVO
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.logging.Logger

/** A refused call: answered as ApiResponse(code, msg). */
class Fail(val code: Int, msg: String) : RuntimeException(msg)

private fun fail(msg: String, code: Int = 500): Nothing = throw Fail(code, msg)

/** One request: its query, the member its token names (if any), its body. */
class Req(val q: Map<String, String>, val member: Member?, val body: ByteArray, val contentType: String?) {
    /** The signed-in member; a call without a valid token is refused. */
    val me: Member get() = member ?: fail("请先登录", 401)

    fun opt(k: String): String? = q[k]?.takeIf { it.isNotEmpty() }
    fun str(k: String): String = opt(k) ?: fail("缺少参数$k", 400)
    fun optLong(k: String): Long? = opt(k)?.let { it.toLongOrNull() ?: fail("参数${k}有误", 400) }
    fun long(k: String): Long = optLong(k) ?: fail("缺少参数$k", 400)
    fun int(k: String): Int = str(k).toIntOrNull() ?: fail("参数${k}有误", 400)
    fun optDouble(k: String): Double? = opt(k)?.let { it.toDoubleOrNull() ?: fail("参数${k}有误", 400) }
}

class MemberApiServer(seedFile: File = File("stubs/member-api/seed.json")) {
    private val gson = ApiFactory.gson
    private val log = Logger.getLogger("member-api")
    private val seed: Seed = seedFile.reader(Charsets.UTF_8).use { gson.fromJson(it, Seed::class.java) }

    val cities: List<City> get() = seed.cities
    val parks: List<Park> get() = seed.parks
    val plans: List<Plan> get() = seed.plans
    val members: MutableList<Member> get() = seed.members
    /** Uploaded files by name, served at baseUrl + "files/<name>". */
    val files = HashMap<String, ByteArray>()
    /** Login tokens (header "token") and the member each names. */
    val tokens = HashMap<String, Member>()
    var baseUrl: String = ""
        private set

    private val sentCodes = HashMap<String, String>()
    private val validCodes = HashMap<String, String>()
    private val random = SecureRandom()
    private var seq = 0
    private var server: HttpServer? = null
    private val routes = HashMap<String, (Req) -> Any?>()

    fun start(): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        log.info("member API stand-in at $baseUrl")
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last verification code sent to that phone. */
    fun lastCode(phone: String): String? = sentCodes[phone]

    fun member(phone: String): Member? = members.find { it.mobile == phone }
    fun memberByUnionId(unionId: String): Member? = members.find { it.unionId == unionId }

    /** Signs the member in as login does; the token goes in the header "token". */
    fun issueToken(m: Member): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = m }

    // ---- HTTP ----

    @Synchronized
    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            if (ex.requestMethod == "GET" && path.startsWith("files/")) {
                val name = path.removePrefix("files/")
                val bytes = files[name]
                if (bytes == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else send(ex, 200, URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream", bytes)
                return
            }
            val route = routes["${ex.requestMethod} $path"]
            val answer: Any = if (route == null) ApiResponse<Any>(404, "no such endpoint", null) else try {
                val token = ex.requestHeaders.getFirst("token")
                val req = Req(query(ex.requestURI.rawQuery), token?.let { tokens[it] }, ex.requestBody.readBytes(),
                    ex.requestHeaders.getFirst("Content-Type"))
                val data = route(req)
                data as? ApiResponse<*> ?: ApiResponse<Any>(200, "success", data)
            } catch (e: Fail) {
                ApiResponse<Any>(e.code, e.message, null)
            } catch (e: Exception) {
                log.warning("$path failed: $e")
                ApiResponse<Any>(500, e.toString(), null)
            }
            send(ex, if (route == null) 404 else 200, "application/json;charset=UTF-8", gson.toJson(answer).toByteArray(Charsets.UTF_8))
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1L else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun query(raw: String?): Map<String, String> = (raw ?: "").split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) dec(it) to "" else dec(it.substring(0, i)) to dec(it.substring(i + 1))
    }

    private fun dec(s: String): String = URLDecoder.decode(s, "UTF-8")

    /** The file of a multipart form field: its file name and bytes. */
    private fun multipartFile(r: Req, field: String): Pair<String, ByteArray> {
        val boundary = (r.contentType ?: "").substringAfter("boundary=", "").substringBefore(';').trim('"')
        if (boundary.isEmpty()) fail("不是文件上传请求", 400)
        for (part in String(r.body, Charsets.ISO_8859_1).split("--$boundary")) {
            val headEnd = part.indexOf("\r\n\r\n")
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"$field\"")) continue
            val name = Regex("filename=\"([^\"]*)\"").find(part.substring(0, headEnd))?.groupValues?.get(1)
            return (name ?: field) to part.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        fail("缺少文件$field", 400)
    }

    private fun on(key: String, handler: (Req) -> Any?) {
        routes[key] = handler
    }

    // ---- lookups and rules ----

    private fun newCode(prefix: String) = prefix + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + "%04d".format(++seq)

    private fun branch(id: Long): Area = cities.flatMap { it.areas }.find { it.branchId == id } ?: fail("分公司不存在")
    private fun park(id: Long): Park = parks.find { it.id == id } ?: fail("停车场不存在")
    private fun plan(id: Long): Plan = plans.find { it.id == id } ?: fail("月卡不存在")
    private fun parkCard(id: Long): ParkCard = plans.flatMap { it.parkCards }.find { it.id == id } ?: fail("月卡不存在")

    private fun lotOf(branchId: Long, code: String): Pair<Park, Lot> =
        parks.filter { it.branchId == branchId }.firstNotNullOfOrNull { p -> p.lots.find { it.code == code }?.let { p to it } }
            ?: fail("车位不存在")

    private fun lotOf(r: Req) = lotOf(r.long("branchId"), r.str("lotCode"))

    /** A lot is taken while a running order stands on it. */
    private fun busy(p: Park, l: Lot) = members.any { m -> m.orders.any { it.leaveTime == null && it.parkId == p.id && it.lotCode == l.code } }

    private fun cost(p: Park, minute: Int): BigDecimal = p.rate.multiply(BigDecimal(minute)).setScale(2, RoundingMode.HALF_UP)

    private fun minute(r: Req): Int = r.int("minute").also { if (it <= 0) fail("停车时长有误") }

    /** Nearest first when both latitude and longitude are given. */
    private fun near(list: List<Park>, r: Req): List<Park> {
        val lat = r.optDouble("latitude")
        val lon = r.optDouble("longitude")
        if (lat == null || lon == null) return list
        val k = Math.cos(Math.toRadians(lat))
        return list.sortedBy { val dx = (it.lon - lon) * k; val dy = it.lat - lat; dx * dx + dy * dy }
    }

    private fun parkBO(p: Park, monthly: Boolean = false) = ApiParkBO(p.id, p.name, p.address, monthly)

    private fun planBO(p: Plan, heldParks: Set<Long>) = ApiMonthlyPlanBO(p.name, p.effectiveDay, p.amount, p.cardType,
        p.parkCards.map { park(it.parkId) }.map { parkBO(it, it.id in heldParks) }, p.packages)

    private fun today(): Date = day(Date())

    private fun day(d: Date): Date = Calendar.getInstance().run {
        time = d; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); time
    }

    private fun plus(d: Date, field: Int, n: Int): Date = Calendar.getInstance().run { time = d; add(field, n); time }

    /** A package's duration: unit 1 day, 2 month, 3 quarter, 4 year. */
    private fun duration(e: ApiMonthlyCardExtBO): Pair<Int, Int> = when (e.packageTimeUnit) {
        "1" -> Calendar.DAY_OF_MONTH to e.packageTime
        "3" -> Calendar.MONTH to 3 * e.packageTime
        "4" -> Calendar.YEAR to e.packageTime
        else -> Calendar.MONTH to e.packageTime
    }

    private fun duration(p: Plan): Pair<Int, Int> = (if (p.cardType == 1) Calendar.DAY_OF_MONTH else Calendar.MONTH) to p.effectiveDay

    /** The last day of a card that starts on the given day and lasts the duration. */
    private fun lastDay(start: Date, d: Pair<Int, Int>) = plus(plus(start, d.first, d.second), Calendar.DAY_OF_MONTH, -1)

    private fun parksOf(c: Card): List<Park> = c.parkCardId?.let { listOf(park(parkCard(it).parkId)) }
        ?: plan(c.planId).parkCards.map { park(it.parkId) }

    private fun status(c: Card): Int { val t = today(); return if (t.before(c.start)) 2 else if (t.after(c.end)) 3 else 1 }

    private fun cardBO(c: Card): ApiNewMonthlyBO = plan(c.planId).let { p ->
        ApiNewMonthlyBO(p.id, c.parkCardId ?: 0L, p.name, parksOf(c).joinToString("、") { it.name }, p.cardType, status(c), c.start, c.end)
    }

    private fun running(m: Member, plate: String) = m.orders.filter { it.plate == plate && it.leaveTime == null }

    private fun marks(m: Member) = listOfNotNull(m.mobile?.let { "phone" }, m.password?.let { "password" }, m.unionId?.let { "weixin" })

    private fun info(m: Member, token: String? = null) =
        ApiUserInfoBO(marks(m), m.balance, m.nickname, m.mobile, m.headImgPath, m.integral, m.coupons, token)

    private fun signIn(m: Member) = info(m, issueToken(m))

    private fun newMember(init: Member.() -> Unit): Member =
        Member(id = (members.maxOfOrNull { it.id } ?: 0L) + 1).apply(init).also { members.add(it) }

    private fun ads(kind: String, branchId: Long?) =
        seed.ads.filter { it.kind == kind && (it.branchId == null || branchId == null || it.branchId == branchId) }

    private fun newDdtcToken(m: Member): String = ("ddtc-" + UUID.randomUUID()).also { m.ddtcToken = it }

    // ---- the routes: "METHOD path" -> handler ----

    init {
        // AccountApi
        on("POST api/member/sendVerifyCode") { r ->
            val phone = r.str("mobile")
            if (!phone.matches(Regex("1\\d{10}"))) fail("手机号格式不正确")
            val code = "%06d".format(random.nextInt(1000000))
            sentCodes[phone] = code
            validCodes[phone] = code
            log.info("SMS stand-in: verification code for $phone is $code")
            "验证码已发送"
        }
        on("POST api/member/login") { r ->
            val pwd = r.str("password")
            val m = member(r.str("mobile"))?.takeIf { it.password != null && it.password == pwd } ?: fail("手机号或密码错误")
            signIn(m)
        }
        on("POST api/member/verifyLogin") { r ->
            val phone = r.str("mobile")
            if (validCodes[phone] != r.str("verifyCode")) fail("验证码错误")
            validCodes.remove(phone)
            signIn(member(phone) ?: newMember { mobile = phone })
        }
        on("POST api/member/wxLogin") { r ->
            val union = r.str("unionid")
            val m = memberByUnionId(union) ?: newMember { unionId = union }
            if (m.nickname == null) m.nickname = r.opt("nickname")
            if (m.headImgPath == null) m.headImgPath = r.opt("headImgPath")
            signIn(m)
        }
        on("GET api/member/userInfo") { r -> info(r.me) }
        on("GET api/member/aboutUs") { _ -> ApiAboutUsBO(seed.aboutPhone) }

        // AppApi, IndexApi: the ad service and the home page
        on("GET api/app/launchAdvert") { _ -> ads("launch", null).firstOrNull()?.let { ImgBo(it.imgPath, it.linkUrl) } }
        on("GET api/index/banner_list") { r -> ads("banner", r.optLong("branchId")).map { ApiBannerBO(it.imgPath, it.linkUrl) } }
        on("GET api/index/advert") { r -> ads("advert", r.optLong("branchId")).map { ApiAdvertBO(it.imgPath, it.linkUrl) } }
        on("GET api/index/alertAdvert") { _ -> ads("alert", null).firstOrNull()?.let { ApiAlertAdvertBO(it.imgPath, it.linkUrl) } }
        on("GET api/index/city_list") { r ->
            val cityName = r.opt("cityName")
            val areaName = r.opt("areaName")
            cities.filter { cityName == null || it.name.contains(cityName) || cityName.contains(it.name) }.map { c ->
                // a city asked for by name is the current one
                val current = cityName != null || c.current
                ApiAreaBO(areaName = c.name, isCurrentCityIs = current,
                    children = c.areas.filter { areaName == null || it.name.contains(areaName) }.map {
                        ApiAreaBO(areaName = it.name, branchId = it.branchId, isHaveIsBranch = it.branchId != null, isCurrentCityIs = current)
                    })
            }
        }
        on("GET api/index/park_list") { r ->
            val b = r.optLong("branchId")
            near(parks.filter { b == null || it.branchId == b }, r).map { parkBO(it) }
        }
        on("GET api/index/cardStatus") { r ->
            val me = r.me
            me.cards.filter { it.plate in me.cars }.map { ApiCardBO(it.plate, plan(it.planId).name, it.end) }
        }
        on("GET api/index/leave_message") { r -> r.me.messages.lastOrNull() }
        on("GET api/index/arrearsNotice") { r ->
            val due = r.me.orders.filter { !it.paid }.sumOf { it.amount }
            if (due.signum() == 0) "0" else due.setScale(2, RoundingMode.HALF_UP).toPlainString()
        }
        on("GET api/book/isBookAvailable") { r ->
            val b = r.long("branchId")
            branch(b)
            parks.filter { it.branchId == b }.any { p -> p.lots.any { !busy(p, it) } }
        }

        // CarApi, FileApi
        on("GET api/car/list") { r -> r.me.cars.map { ApiCarManageBO(it) } }
        on("POST api/file/upload") { r ->
            r.me
            val (name, bytes) = multipartFile(r, "docFile")
            val key = "${++seq}-" + name.replace(Regex("[^A-Za-z0-9._-]"), "_")
            files[key] = bytes
            ApiUploadBO(baseUrl + "files/" + key)
        }

        // MoneyApi
        on("GET api/money/balance") { r -> r.me.balance }
        on("GET api/money/payAmountList") { r -> branch(r.long("branchId")).payAmounts.map { ApiPayAmountBO(it) } }
        on("GET api/money/paymentList") { _ -> seed.payments }
        on("POST api/money/recharge") { r ->
            r.me
            r.opt("payAmount")?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: fail("充值金额有误")
            val mark = r.str("paymentMark")
            if (seed.payments.none { it.mark == mark && it.isEnabled }) fail("不支持的支付方式")
            if (mark == "quik_pay" && r.opt("cardId") == null) fail("请选择银行卡")
            // paying through a channel is billing: the stand-in answers an unpaid order
            ApiPayResultBO(newCode("R"), mark, false)
        }

        // MonthlyApi
        on("POST api/monthly/listPark") { r ->
            val b = r.optLong("branchId")
            val key = r.opt("carParkName")
            val selling = plans.flatMap { p -> p.parkCards.map { it.parkId } }.toSet()
            near(parks.filter { it.id in selling && (b == null || it.branchId == b) && (key == null || it.name.contains(key)) }, r)
                .map { parkBO(it) }
        }
        on("POST api/monthly/listMonthly") { r ->
            val me = r.me
            val parkId = r.long("carParkId")
            val plate = r.str("numberPlate")
            val name = r.opt("monthlyCardName")
            val held = me.cards.filter { it.plate == plate && status(it) != 3 }.flatMap { parksOf(it) }.map { it.id }.toSet()
            plans.filter { p -> p.parkCards.any { it.parkId == parkId } && (name == null || p.name.contains(name)) }.map { planBO(it, held) }
        }
        on("POST api/monthly/listMonthlyDetail") { r -> listOf(planBO(plan(r.long("monthlyCardId")), emptySet())) }
        on("POST api/appMonthlyPark/findParkByAreaId") { r ->
            val b = r.long("branchId")
            val areaId = r.str("areaId")
            val at = parks.find { it.id.toString() == areaId && it.branchId == b } ?: fail("停车场不存在")
            plans.flatMap { p -> p.parkCards.filter { it.parkId == at.id }.map { ApiNewMonthlyBO(p.id, it.id, p.name, at.name, p.cardType) } }
        }
        on("POST api/appMonthlyPark/findRelatedCardByCarNum") { r ->
            val plate = r.str("numberPlate")
            r.me.cards.filter { it.plate == plate }.map { cardBO(it) }
        }
        on("POST api/monthly/getStartDate") { r ->
            val me = r.me
            val pl = plan(r.long("monthlyCardId"))
            val plate = r.str("numberPlate")
            val d0 = today()
            val current = me.cards.filter { it.plate == plate && it.planId == pl.id && !it.end.before(d0) }.maxByOrNull { it.end }
            listOf(current?.let { plus(it.end, Calendar.DAY_OF_MONTH, 1) } ?: d0)
        }
        on("POST api/monthly/listMonthlyPark") { r ->
            val me = r.me
            val plate = r.str("numberPlate")
            val before = r.optLong("ltTime")
            val cards = me.cards.filter { it.plate == plate }
            val stays = me.orders.filter { o ->
                o.plate == plate && cards.any { c ->
                    parksOf(c).any { it.id == o.parkId } && !o.comeTime.before(c.start) && o.comeTime.before(plus(c.end, Calendar.DAY_OF_MONTH, 1))
                }
            }.sortedByDescending { it.comeTime }
            val page = stays.filter { before == null || it.comeTime.time < before }.take(10)
                .map { ApiMonthlyParkingBO(park(it.parkId).name, it.comeTime, it.leaveTime) }
            PageApiResponse(200, "success", page, stays.size)
        }
        on("POST api/monthly/paymentCheck") { r ->
            val me = r.me
            val plate = r.str("numberPlate")
            parkCard(r.long("monthlyParkCardId"))
            if (running(me, plate).isNotEmpty()) "HasOrder" else "NoOrder"
        }
        on("POST api/monthly/payment") { r ->
            val me = r.me
            val plate = r.str("numberPlate")
            val mark = r.str("paymentMark")
            // either a park card and one of its plan's packages, or a whole plan
            val pc = r.optLong("monthlyParkCardId")?.let { parkCard(it) }
            val pl = if (pc != null) plans.first { pc in it.parkCards } else plan(r.long("monthlyCardId"))
            val branchId = r.optLong("branchId")
            if (pc != null && branchId != null && park(pc.parkId).branchId != branchId) fail("该月卡不属于当前区域")
            val ext = r.optLong("monthlyCardExtId")?.let { id -> pl.packages.find { it.id == id } ?: fail("套餐不存在") }
            val price = ext?.packageStandard ?: pl.amount
            val dur = if (ext != null) duration(ext) else duration(pl)
            val code = newCode("M")
            // paying through a channel is billing: the stand-in answers an unpaid order
            if (mark != "balance") return@on ApiPayResultBO(code, mark, false)
            if (me.balance < price) fail("余额不足")
            me.balance = me.balance.subtract(price)
            val d0 = today()
            val card = me.cards.find { it.plate == plate && it.planId == pl.id && it.parkCardId == pc?.id }
            if (card != null && !card.end.before(d0)) {
                card.end = lastDay(plus(card.end, Calendar.DAY_OF_MONTH, 1), dur)
            } else {
                val from = r.optLong("startDate")?.let { day(Date(it)) }?.takeIf { !it.before(d0) } ?: d0
                val c = card ?: Card(id = (members.flatMap { it.cards }.maxOfOrNull { it.id } ?: 0L) + 1, plate = plate,
                    planId = pl.id, parkCardId = pc?.id).also { me.cards.add(it) }
                c.start = from
                c.end = lastDay(from, dur)
            }
            running(me, plate).forEach { it.leaveTime = Date() }
            me.invoices.add(InvoiceOrderVO(type = 3, numberPlate = plate, orderCode = code, price = price, time = Date(),
                monthlyCardName = pl.name, cardType = pl.cardType, effectiveDay = pl.effectiveDay))
            ApiPayResultBO(code, mark, true)
        }

        // ParkApi
        on("GET api/parking/listNumberPlate") { r -> r.me.cars.map { ApiPlateBO(it) } }
        on("GET api/parking/timeScale") { r -> ApiCompanySettingBO(branch(r.long("branchId")).timeScale) }
        on("POST api/parking/fingdAmount") { r ->
            val (p, _) = lotOf(r)
            r.str("numberPlate")
            val min = minute(r)
            ApiParkingAmountBO(cost(p, min), min)
        }
        on("POST api/parking/checkLot") { r ->
            val (p, l) = lotOf(r)
            if (busy(p, l)) fail("车位${l.code}已被占用")
            true
        }
        on("POST api/parking/fingdIsVip") { r ->
            val me = r.me
            val (p, _) = lotOf(r)
            val plate = r.str("numberPlate")
            if (me.cards.any { c -> c.plate == plate && status(c) == 1 && parksOf(c).any { it.branchId == p.branchId } }) 1 else 0
        }
        on("POST api/parking/payment") { r ->
            val me = r.me
            val (p, l) = lotOf(r)
            val plate = r.str("numberPlate")
            val min = minute(r)
            if (busy(p, l)) fail("车位${l.code}已被占用")
            if (running(me, plate).isNotEmpty()) fail("该车辆已有进行中的订单")
            val order = Order(code = newCode("P"), plate = plate, parkId = p.id, lotCode = l.code, comeTime = Date(),
                minute = min, amount = cost(p, min))
            me.orders.add(order)
            ApiPaymentBO(order.code, order.amount)
        }
        on("GET api/parking/getDdtcToken") { r -> r.me.ddtcToken ?: newDdtcToken(r.me) }
        on("GET api/parking/refreshDdtcToken") { r -> newDdtcToken(r.me) }
        on("GET api/parking/getLotDeviceInfo") { r ->
            val (_, l) = lotOf(r)
            ApiLotDeviceInfoBO(l.code, l.deviceNo, l.lockStatus)
        }
        on("POST api/parking/pushLockStatus") { r ->
            r.me
            val vo = gson.fromJson(String(r.body, Charsets.UTF_8), ApiParkingLockStatusSaveVO::class.java) ?: fail("缺少锁状态", 400)
            val (_, l) = lotOf(vo.branchId ?: fail("缺少参数branchId", 400), vo.lotCode ?: fail("缺少参数lotCode", 400))
            l.lockStatus = vo.lockStatus ?: fail("缺少参数lockStatus", 400)
            "success"
        }

        // RecordApi
        on("GET api/record/parkingList") { r ->
            r.me.orders.sortedByDescending { it.comeTime }.map {
                ParkingRecordVO(it.plate, park(it.parkId).name, it.code, it.lotCode, it.comeTime, it.leaveTime, it.amount, it.overPrice,
                    it.level > 0, it.level.toDouble())
            }
        }
        on("POST api/record/evaluate") { r ->
            val code = r.str("orderCode")
            val order = r.me.orders.find { it.code == code } ?: fail("订单不存在")
            val level = r.int("evaluateLevel")
            if (level !in 1..5) fail("评价等级须为1到5")
            order.level = level
            true
        }
        on("GET api/record/invoiceList") { r -> r.me.invoices }
    }
}
