package apiserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import network.ApiEndpoints
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Stand-in for the app's HTTP API server (the address ApiEndpoints' api_base_url names). It runs
 * on 127.0.0.1 inside the test or start process on the JDK's HttpServer, keeps users, tokens,
 * SMS codes, coins, tasks and listen records in memory, and makes its catalogue (categories,
 * albums, chapters, ranks, recommend blocks) by rule from the small data file beside it
 * (api-data.json). Every answer is the envelope {error_code, message, data}; answers the app may
 * show offline carry the response header isCache: 1. The SMS code "sent" to a phone is its last
 * four digits.
 */
class ApiServer private constructor(port: Int) {

    private class Answer(val code: Int, val message: String, val data: Any?, val cacheable: Boolean = false, val status: Int = 200)

    private class Req(val path: String, val query: Map<String, String>, val body: JsonElement?, val token: String) {
        val json: JsonObject get() = body as? JsonObject ?: JsonObject()
        fun str(key: String): String = json.get(key)?.takeUnless { it.isJsonNull }?.asString ?: query[key] ?: ""
        fun long(key: String): Long = str(key).toLongOrNull() ?: 0
        fun int(key: String, default: Int = 0): Int = str(key).toIntOrNull() ?: default
    }

    private class User(val id: Int, var udi: String, var token: String) {
        var member = 0
        var phone: String? = null
        var openId: String? = null
        var vipUntil = 0L
        var deleted = false
        var categoryIds = ""
        var sex = 0
        var kaipingAsked = 0
        val feedback = ArrayList<String>()
        val claims = LinkedHashMap<Int, Pair<Int, String>>() // task id -> coins, day
        val records = LinkedHashMap<Long, JsonObject>() // album id -> last record
        val earned = LinkedHashMap<String, Pair<Int, String>>() // game level or share step -> coins, day
        val coin get() = claims.values.sumOf { it.first } + earned.values.sumOf { it.first }
    }

    private class Album(val id: Long, val categoryId: Long, val index: Int, val title: String, val tag: String)

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val data: JsonObject = ApiServer::class.java.getResourceAsStream("api-data.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private val albums: List<Album> = data.getAsJsonArray("categories").flatMap { c ->
        val cat = c.asJsonObject
        val tags = cat.getAsJsonArray("tags").map { it.asString }
        (1..data.get("albumsPerCategory").asInt).map { i ->
            val id = cat.get("id").asLong * 100 + i
            Album(id, cat.get("id").asLong, i, "${cat.get("name").asString} 第${i}部", tags[(i - 1) % tags.size])
        }
    }
    private val chapters = data.get("chaptersPerAlbum").asInt
    private val plays = HashMap<Long, Long>()
    private val users = ArrayList<User>()
    private val sentCodes = HashMap<String, String>()
    val pushTokens = HashMap<Int, String>()
    private val notifyClicks = ArrayList<String>()
    private val reports = ArrayList<JsonObject>() // big-data events, with the sender's uid
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The hw (audit) state the launch asks for: api-data.json's hwState, 1 opens the hw skin; set since this server started. */
    var hwState = data.get("hwState").asInt
    private val hwSetTime = (System.currentTimeMillis() / 1000).toInt()

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { exchange -> synchronized(this) { serve(exchange) } }
        http.start()
    }

    fun stop() = http.stop(0)

    /** The big-data events received so far, each as "act|code". */
    fun reportCodes(): List<String> = synchronized(this) { reports.map { "${it.get("act").asString}|${it.get("code").asString}" } }

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (uri.path.startsWith("/download/")) return download(exchange, uri.path.substringAfterLast('/'))
        if (uri.path == "/h5/task") return html(exchange, ApiServer::class.java.getResourceAsStream("h5-task.html")!!.readBytes())
        data.getAsJsonObject("pages").get(uri.path.removePrefix("/h5/"))?.asJsonArray?.let { page ->
            return html(exchange, "<html><meta charset=\"utf-8\"><body><h3>${page[0].asString}</h3><p>${page[1].asString}</p></body></html>".toByteArray())
        }
        if (uri.path.startsWith("/media/")) return image(exchange, uri.path)
        if (uri.path == "/sns/oauth2/access_token") return wxAccessToken(exchange, query)
        val answer = try {
            val body = if (text.isBlank()) null else JsonParser.parseString(text)
            route(Req(uri.path.trim('/'), query, body, exchange.requestHeaders.getFirst("token").orEmpty()))
        } catch (e: RuntimeException) {
            Answer(400, "请求有误: ${e.message}", null, status = 400)
        }
        val out = gson.toJson(mapOf("error_code" to answer.code, "message" to answer.message, "data" to answer.data))
            .toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        if (answer.cacheable) exchange.responseHeaders.add("isCache", "1")
        exchange.sendResponseHeaders(answer.status, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    private fun route(r: Req): Answer = when (r.path) {
        "common/login/temp" -> ok(userJson(tourist(r.str("udi"))))
        "common/send_code_check" -> sendCode(r.str("phone"))
        "common/login/phone" -> phoneLogin(r)
        "common/bind/phone" -> signedIn(r) { bindPhone(it, r) }
        "common/login/wx" -> wxLogin(r)
        "common/bind/wx" -> signedIn(r) { u -> u.openId = r.str("open_id"); ok(userJson(u)) }
        "common/user/info" -> signedIn(r) { ok(userJson(it)) }
        "common/user/vip_info" -> signedIn(r) { ok(mapOf("is_vip" to if (isVip(it)) 1 else 0, "vip_expiration_time" to vipDate(it))) }
        "common/user/delete" -> signedIn(r) { u -> u.deleted = true; ok(userJson(tourist(u.udi))) }
        "common/feedback" -> signedIn(r) { u ->
            if (r.str("content").isBlank()) fail(1003, "反馈内容不能为空") else ok(u.feedback.apply { add(r.str("content")) }.size)
        }
        "common/config/get" -> data.getAsJsonObject("configs").get(r.str("config"))
            ?.let { Answer(0, "ok", it, cacheable = true) } ?: fail(NOT_FOUND, "没有这个配置")
        "get_kaiping_dialog" -> signedIn(r) { u ->
            u.kaipingAsked++
            val every = data.getAsJsonObject("kaiping").get("everyNth").asInt
            ok(mapOf("type" to data.getAsJsonObject("kaiping").get("type").asInt, "show" to if (u.kaipingAsked % every == 0) 1 else 0))
        }
        "config/common" -> Answer(0, "ok", data.get("commonConfig"), cacheable = true)
        "config/qmct" -> Answer(0, "ok", data.get("qmctConfig"), cacheable = true)
        "config/hw_state" -> ok(mapOf("state" to hwState, "set_time" to hwSetTime))
        "nav/tabs" -> Answer(0, "ok", data.get("navTabs"), cacheable = true)
        "task/list" -> signedIn(r) { u ->
            ok(data.getAsJsonArray("tasks").map { t ->
                val id = t.asJsonObject.get("task_id").asInt
                mapOf("task_id" to id, "coin" to t.asJsonObject.get("coin").asInt, "receive_coin_status" to if (u.claims.containsKey(id)) 1 else 0)
            })
        }
        "ciCommon/task/bddTask/callReceiveCi" -> signedIn(r) { claimTask(it, r.int("taskId")) }
        "coin/info" -> signedIn(r) { ok(coinInfo(it)) }
        "game/level" -> signedIn(r) { u -> earn(u, "level:${r.int("level")}", r.int("level") * game("coinPerLevel")) }
        "game/level_success" -> signedIn(r) { u -> earn(u, "level_success:${r.int("level")}", game("levelSuccessCoin")) }
        "share/text" -> signedIn(r) { u ->
            earn(u, "share:${today()}", game("shareCoin"), "text" to data.getAsJsonObject("game").get("shareText").asString.format("I%05d".format(u.id)))
        }
        "push/token" -> signedIn(r) { u -> pushTokens[u.id] = r.str("push_token"); ok(null) }
        "newcomer/dialog" -> signedIn(r) { newcomerDialog(it) }
        "report/big_data" -> {
            val events = r.json.getAsJsonArray("events") ?: JsonArray()
            events.forEach { e -> reports.add(e.asJsonObject.deepCopy().also { it.addProperty("uid", r.int("uid")) }) }
            ok(mapOf("received" to events.size(), "total" to reports.size))
        }
        "notify/list" -> ok((data.getAsJsonArray("sysNotifies") ?: JsonArray()).filter { it.asJsonObject.get("id").asString !in notifyClicks }
            .map { n -> n.asJsonObject.deepCopy().apply { listOf("background_img", "h5_url").forEach { k -> get(k)?.let { addProperty(k, it.asString.format(url)) } } } })
        "notify/click" -> { notifyClicks.add(r.str("id")); ok(notifyClicks.size) }
        "info/categories" -> ok(categories().map { mapOf("id" to it.get("id").asLong, "icon_url" to media("category/${it.get("id").asLong}.png"), "category_name" to it.get("name").asString) })
        "info/submit" -> signedIn(r) { submitInfo(it, r) }
        "banner/list" -> Answer(0, "ok", byPlays(albums).take(data.get("bannerCount").asInt)
            .map { mapOf("album_id" to it.id, "img_url" to media("banner/${it.id}.png")) }, cacheable = true)
        "classify/list" -> Answer(0, "ok", categories().map { mapOf("id" to it.get("id").asLong, "category_name" to it.get("name").asString, "icon" to media("category/${it.get("id").asLong}.png")) }, cacheable = true)
        "classify/tags" -> categories().firstOrNull { it.get("id").asLong == r.long("category_id") }
            ?.let { ok(it.get("tags")) } ?: fail(NOT_FOUND, "没有这个分类")
        "classify/albums" -> ok(page(albums.filter { it.categoryId == r.long("category_id") && (r.str("tag").isEmpty() || it.tag == r.str("tag")) }, r).map(::albumJson))
        "recommend" -> Answer(0, "ok", recommendBlock(data.getAsJsonArray("recommendBlocks")[0].asJsonObject), cacheable = true)
        "recommend/list" -> Answer(0, "ok", data.getAsJsonArray("recommendBlocks").drop(1).map { recommendBlock(it.asJsonObject) }, cacheable = true)
        "search" -> ok(mapOf("list" to page(albums.filter { r.str("search").isNotEmpty() && (it.title.contains(r.str("search")) || it.tag.contains(r.str("search"))) }, r).map(::albumJson)))
        "rank/types" -> Answer(0, "ok", data.getAsJsonArray("ranks").map { g ->
            val group = g.asJsonObject
            mapOf("level1_rank_id" to group.get("id").asInt, "level1_rank_title" to group.get("title").asString,
                "list" to group.getAsJsonArray("list").map { mapOf("level2_rank_id" to it.asJsonObject.get("id").asInt, "level2_rank_title" to it.asJsonObject.get("title").asString) })
        }, cacheable = true)
        "rank/content" -> rank(r.int("level2_rank_id"))?.let { ok(page(it, r).map { a -> albumJson(a) + ("itemType" to 1) }) } ?: fail(NOT_FOUND, "没有这个榜单")
        "album/detail" -> albums.firstOrNull { it.id == r.long("album_id") }?.let { a ->
            ok(albumJson(a) + mapOf("source_album_id" to a.id, "album_intro" to "${a.title}，共${chapters}集，${a.tag}"))
        } ?: fail(NOT_FOUND, "没有这个专辑")
        "album/chapters" -> chapterData(r, paged = true)
        "album/chapters/all" -> chapterData(r, paged = false)
        "track/one" -> trackOne(r)
        "record/upload" -> signedIn(r) { u ->
            (r.body as? JsonArray ?: JsonArray()).forEach { u.records[it.asJsonObject.get("album_id").asLong] = it.asJsonObject }
            ok(u.records.size)
        }
        "record/list" -> signedIn(r) { u -> ok(u.records.values.sortedByDescending { it.get("createtime")?.asLong ?: 0 }) }
        else -> Answer(NOT_FOUND, "没有这个接口: ${r.path}", null, status = 404)
    }

    private fun ok(data: Any?) = Answer(0, "ok", data)

    private fun fail(code: Int, message: String) = Answer(code, message, null)

    private fun signedIn(r: Req, block: (User) -> Answer): Answer =
        users.firstOrNull { it.token == r.token && r.token.isNotEmpty() && !it.deleted }?.let(block) ?: fail(401, "请先登录")

    private fun tourist(udi: String): User = users.firstOrNull { it.udi == udi && it.member == 0 && !it.deleted }
        ?: User(users.size + 1, udi, UUID.randomUUID().toString()).also { users.add(it) }

    private fun sendCode(phone: String): Answer {
        if (!phone.matches(Regex("1\\d{10}"))) return fail(1001, "手机号格式错误")
        sentCodes[phone] = phone.takeLast(4)
        return ok(null)
    }

    private fun codeMatches(phone: String, code: String) = code.isNotEmpty() && sentCodes.remove(phone) == code

    private fun phoneLogin(r: Req): Answer {
        val phone = r.str("phone")
        if (!codeMatches(phone, r.str("code"))) return fail(1002, "验证码错误")
        users.lastOrNull { it.phone == phone }?.takeIf { it.deleted }?.let { return ok(userJson(it)) }
        val user = users.firstOrNull { it.phone == phone && !it.deleted }
            ?: users.firstOrNull { it.token == r.token && it.member == 0 && !it.deleted }
            ?: User(users.size + 1, r.str("udi"), "").also { users.add(it) }
        user.phone = phone
        upgrade(user)
        user.token = UUID.randomUUID().toString()
        return ok(userJson(user))
    }

    private fun bindPhone(user: User, r: Req): Answer {
        val phone = r.str("phone")
        if (!codeMatches(phone, r.str("code"))) return fail(1002, "验证码错误")
        if (users.any { it !== user && it.phone == phone && !it.deleted }) return fail(1003, "该手机号已绑定其他账号")
        user.phone = phone
        upgrade(user)
        // No message on success: the bind page reads any message as a failure.
        return Answer(0, "", null)
    }

    private fun upgrade(user: User) {
        user.member = maxOf(user.member, 1)
        if (data.getAsJsonArray("vipPhones").any { it.asString == user.phone } && !isVip(user)) {
            user.vipUntil = System.currentTimeMillis() + data.get("vipDays").asLong * 86_400_000L
            user.member = 2
        }
    }

    private fun wxLogin(r: Req): Answer {
        val user = users.firstOrNull { it.openId == r.str("open_id") && r.str("open_id").isNotEmpty() && !it.deleted }
        if (user?.phone == null) return fail(1000, "请先绑定手机号")
        user.token = UUID.randomUUID().toString()
        return ok(userJson(user))
    }

    private fun isVip(u: User) = u.vipUntil > System.currentTimeMillis()

    private fun vipDate(u: User): String? = if (isVip(u)) SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(u.vipUntil)) else null

    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    private fun userJson(u: User) = mapOf(
        "token" to u.token, "id" to u.id, "user_name" to (u.phone?.let { it.take(3) + "****" + it.takeLast(4) } ?: "游客${u.id}"),
        "head_img" to media("head/${u.id % 4}.png"), "member" to u.member, "coin" to u.coin,
        "balance" to u.coin.toFloat() / data.get("coinsPerYuan").asInt, "vip_expiration_time" to vipDate(u),
        "deleted" to if (u.deleted) 1 else 0, "need_bind_phone" to (u.member > 0 && u.phone == null),
        "bingPhone" to u.phone, "bingWx" to u.openId, "inviteCode" to "I%05d".format(u.id)
    )

    private fun coinInfo(u: User): Map<String, Any> {
        val perYuan = data.get("coinsPerYuan").asFloat
        val todayCoins = (u.claims.values + u.earned.values).filter { it.second == today() }.sumOf { it.first }
        return mapOf("coin" to u.coin, "coin_rmb" to u.coin / perYuan, "coin_today" to todayCoins.toFloat(),
            "coin_total" to u.coin.toFloat(), "money" to u.coin / perYuan)
    }

    private fun claimTask(u: User, taskId: Int): Answer {
        val task = data.getAsJsonArray("tasks").firstOrNull { it.asJsonObject.get("task_id").asInt == taskId }
            ?: return fail(NOT_FOUND, "没有这个任务")
        if (u.claims.containsKey(taskId)) return fail(2001, "奖励已领取")
        u.claims[taskId] = task.asJsonObject.get("coin").asInt to today()
        return ok(coinInfo(u))
    }

    private fun game(key: String) = data.getAsJsonObject("game").get(key).asInt

    /** Coins for a game level or a share step, once per key (a level, or a day's share); a repeat earns 0. */
    private fun earn(u: User, key: String, coins: Int, vararg extra: Pair<String, Any>): Answer {
        val given = if (key in u.earned || coins <= 0) 0 else coins.also { u.earned[key] = it to today() }
        return ok(mapOf("coin" to given, "balance" to u.coin) + extra)
    }

    /** The newcomer's activity card, once the newcomer task's coins are claimed; its APK is served under download/. */
    private fun newcomerDialog(u: User): Answer {
        val act = data.getAsJsonObject("newcomerActivity")
        if (!u.claims.containsKey(act.get("task_id").asInt)) return fail(2002, "新人奖励未领取")
        return ok(mapOf("act_flag" to act.get("act_flag").asString, "act_id" to act.get("act_id").asInt, "act_img" to "",
            "act_name" to act.get("act_name").asString, "act_url" to "${url}download/${act.get("apk").asString}",
            "ad_type" to act.get("ad_type").asInt, "dialog_ad_pro" to act.get("dialog_ad_pro").asInt))
    }

    /** A file to download: its bytes are made from its name, its size from the data file. */
    private fun download(exchange: HttpExchange, name: String) {
        val act = data.getAsJsonObject("newcomerActivity")
        val bytes = if (name != act.get("apk").asString) null
            else ByteArray(act.get("apkKb").asInt * 1024) { i -> name[i % name.length].code.toByte() }
        exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { out -> bytes?.let { out.write(it) } }
    }

    /**
     * WeChat's OAuth server (wx_api_url), its code-for-token exchange: the openid and token are made
     * from the code, which stands for the WeChat account that signed in; no code, WeChat's error.
     */
    private fun wxAccessToken(exchange: HttpExchange, query: Map<String, String>) {
        // Only code is read here: appid, secret and grant_type are ignored, whereas WeChat rejects
        // a wrong appid or secret. The same code can also be exchanged any number of times and
        // always gives the same token, whereas WeChat accepts a code once.
        val code = query["code"].orEmpty()
        val answer = if (code.isEmpty()) mapOf("errcode" to 40029, "errmsg" to "invalid code")
            else mapOf("access_token" to UUID.nameUUIDFromBytes("token:$code".toByteArray()).toString(), "expires_in" to 7200,
                "openid" to "openid-$code", "scope" to "snsapi_userinfo")
        val out = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    /** An H5 page: the task page beside this file, or a plain page ("pages" in api-data.json) of a title and a paragraph. */
    private fun html(exchange: HttpExchange, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** A cover or icon: a plain square whose colour follows its path, so each item shows its own. */
    private fun image(exchange: HttpExchange, path: String) {
        val picture = java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = java.awt.Color.HSBtoRGB((path.hashCode() and 0xff) / 255f, 0.45f, 0.85f)
        for (x in 0 until 96) for (y in 0 until 96) picture.setRGB(x, y, rgb)
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(picture, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun submitInfo(u: User, r: Req): Answer {
        val ids = r.str("category_ids").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        if (ids.isEmpty() || ids.any { id -> categories().none { it.get("id").asString == id } }) return fail(1004, "请选择分类")
        u.categoryIds = ids.joinToString(",")
        u.sex = r.int("sex")
        return ok(null)
    }

    private fun categories() = data.getAsJsonArray("categories").map { it.asJsonObject }

    private fun media(path: String) = "${url}media/$path"

    private fun playsOf(a: Album) = (a.id * 7919 % 100_000) + (plays[a.id] ?: 0)

    private fun byPlays(list: List<Album>) = list.sortedByDescending { playsOf(it) }

    private fun <T> page(list: List<T>, r: Req): List<T> = list.drop(r.int("offset")).take(r.int("limit", 20))

    private fun albumJson(a: Album): Map<String, Any> = mapOf(
        "id" to a.id, "category_id" to a.categoryId, "distinction" to 0, "cover_url" to media("cover/${a.id}.png"),
        "album_title" to a.title, "album_tags" to a.tag, "play_count" to playsOf(a)
    )

    private fun recommendBlock(block: JsonObject): Map<String, Any> {
        val category = block.get("category_id").asLong
        val number = block.get("number").asInt
        return mapOf("title" to block.get("title").asString, "number" to number,
            "list" to byPlays(albums.filter { category == 0L || it.categoryId == category }).take(number * 2).map(::albumJson))
    }

    private fun rank(id: Int): List<Album>? {
        val rank = data.getAsJsonArray("ranks").flatMap { it.asJsonObject.getAsJsonArray("list") }
            .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id } ?: return null
        val category = rank.get("category_id")?.asLong
        val list = albums.filter { category == null || it.categoryId == category }
        return if (rank.get("order").asString == "newest") list.sortedByDescending { it.index } else byPlays(list)
    }

    private fun chapterData(r: Req, paged: Boolean): Answer {
        val album = albums.firstOrNull { it.id == r.long("album_id") } ?: return fail(NOT_FOUND, "没有这个专辑")
        val vip = users.firstOrNull { it.token == r.token && r.token.isNotEmpty() }?.let(::isVip) ?: false
        val all = (1..chapters).map { pos ->
            mapOf("id" to album.id * 1000 + pos, "position" to pos, "track_title" to "${album.title} 第${pos}集",
                "is_advertising" to if (vip || pos <= data.get("freeChapters").asInt) 1 else 0, "source_track_id" to album.id * 1000 + pos)
        }
        return ok(mapOf("count" to chapters, "free" to data.get("unlockPerAd").asInt, "album_id" to album.id,
            "album_title" to album.title, "category_id" to album.categoryId.toString(),
            "cover_url_large" to media("cover/${album.id}.png"), "data" to if (paged) page(all, r) else all))
    }

    private fun trackOne(r: Req): Answer {
        val trackId = r.long("track_id")
        val album = albums.firstOrNull { it.id == trackId / 1000 && trackId % 1000 in 1..chapters.toLong() }
            ?: return fail(NOT_FOUND, "没有这个章节")
        plays[album.id] = (plays[album.id] ?: 0) + 1
        return ok(mapOf("play_url_64" to media("track/$trackId.mp3")))
    }

    companion object {
        const val NOT_FOUND = 404

        /** Starts a server on 127.0.0.1 (port 0: any free port). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): ApiServer = ApiServer(port)

        /** Starts a server and points the app at it through the api_base_url and wx_api_url settings. */
        @JvmStatic
        fun startForApp(): ApiServer = start().also {
            System.setProperty(ApiEndpoints.BASE_URL_KEY, it.url)
            System.setProperty(ApiEndpoints.WX_API_KEY, it.url)
        }
    }
}
