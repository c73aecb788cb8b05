/*
 * Stand-in for the app's backend API: the real backend cannot be had here, so tests and the
 * local launcher talk to this instead. It is built on OkHttp's MockWebServer (4.12.0) with a
 * Dispatcher that does the real work: every answer is computed from the sample data file
 * (stubs/api-data.json, days written as offsets from today in Venezuela time, UTC-4), nothing is
 * canned. JSON is built with kotlinx-serialization-json element builders; the app's DTO classes
 * are deliberately not used, so the stand-in stays independent of the client it checks.
 *
 * Every answer is the envelope {success, data, error:{code,message}, meta}. Paths live under /v1/;
 * all but POST /v1/auth/device need "Authorization: Bearer <token>" with a live token.
 */
package com.tormenia.stubapi

import kotlinx.serialization.json.*
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.time.*
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.abs
import kotlin.math.roundToInt

object ApiStub {
    const val PORT = 8765
    val baseUrl: String get() = "http://127.0.0.1:$PORT/v1/"

    private const val TOKEN_TTL_SECONDS = 3600L
    private val VET: ZoneOffset = ZoneOffset.ofHours(-4)
    private val VET_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
    private val UTC_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
    private val LEVELS = listOf("candado", "valor", "fuego", "trampa", "sin_pick")
    private val SIDES = setOf("home", "away", "draw", "over", "under")

    /** Everything that changes at run time; guarded by [lock], requests arrive on server threads. */
    private class State(val data: Data) {
        val tokens = HashMap<String, Long>()          // token -> expiry, epoch ms
        var issued = 0
        val impressions = HashMap<Long, Int>()
        val clicks = HashMap<Long, Int>()
        val registrations = ArrayList<JsonObject>()
    }

    private val lock = Any()
    @Volatile private var server: MockWebServer? = null
    @Volatile private var state: State? = null

    fun defaultDataFile(): File = File(System.getProperty("stub.data") ?: "stubs/api-data.json")

    /** Starts on 127.0.0.1:[PORT] if not running (else only reloads); resets tokens and counters. */
    fun start(dataFile: File = defaultDataFile()) {
        val data = Data(Json.parseToJsonElement(dataFile.readText()).jsonObject)
        synchronized(lock) {
            state = State(data)
            if (server == null) {
                server = MockWebServer().apply {
                    dispatcher = StubDispatcher()
                    start(InetAddress.getByName("127.0.0.1"), PORT)
                }
            }
        }
    }

    /** Shuts the server down; the app then sees connection failures. start() may follow. */
    fun stop() {
        // Shut down outside the lock: in-flight requests may be waiting on it.
        synchronized(lock) { server.also { server = null } }?.shutdown()
    }

    /** Every token issued so far becomes invalid: the next data call answers 401. */
    fun expireTokens() {
        synchronized(lock) { state?.tokens?.clear() }
    }

    val tokensIssued: Int get() = synchronized(lock) { state?.issued ?: 0 }
    fun promoImpressions(id: Long): Int = synchronized(lock) { state?.impressions?.get(id) ?: 0 }
    fun promoClicks(id: Long): Int = synchronized(lock) { state?.clicks?.get(id) ?: 0 }
    val pushRegistrations: List<JsonObject> get() = synchronized(lock) { state?.registrations?.toList().orEmpty() }

    // ───────────────────────────── data model (read once from the file) ─────────────────────────────

    private class League(val slug: String, val sport: String, val name: String, val country: String?)

    private class Game(val id: String, val league: League, val day: Int, val time: String, val status: String,
                       val home: String, val away: String, val homeScore: Int?, val awayScore: Int?,
                       val venue: String?, val prediction: JsonObject?, val odds: List<JsonObject>, val datero: JsonObject?)

    private class Data(val root: JsonObject) {
        val texts = root.obj("texts") ?: JsonObject(emptyMap())
        val teams: Map<String, String> = root.obj("teams")?.mapValues { it.value.jsonPrimitive.content }.orEmpty()
        val leagues = root.arr("leagues").map { it.jsonObject }
            .map { League(it.str("slug")!!, it.str("sport")!!, it.str("name")!!, it.str("country")) }
        val games = root.arr("games").map { it.jsonObject }.map { g ->
            val score = g["score"]?.takeIf { it !is JsonNull }?.jsonArray
            Game(g.str("id")!!, leagues.first { it.slug == g.str("league") }, g.int("day")!!, g.str("time")!!,
                g.str("status")!!, g.str("home")!!, g.str("away")!!, score?.get(0)?.jsonPrimitive?.intOrNull,
                score?.get(1)?.jsonPrimitive?.intOrNull, g.str("venue"), g.obj("prediction"),
                g.arr("odds").map { it.jsonObject }, g.obj("datero"))
        }.sortedWith(compareBy({ it.day }, { it.time }, { it.id }))

        fun text(key: String) = texts.str(key) ?: ""
        fun teamName(id: String) = teams[id] ?: id
        fun game(id: String) = games.firstOrNull { it.id == id } ?: throw ApiFailure(404, "not_found", "Juego desconocido: $id")
    }

    private class ApiFailure(val status: Int, val code: String, override val message: String) : Exception(message)

    // ───────────────────────────── JSON / time / odds helpers ─────────────────────────────

    private fun JsonObject.str(k: String) = (this[k] as? JsonPrimitive)?.takeIf { it.isString }?.content
    private fun JsonObject.int(k: String) = (this[k] as? JsonPrimitive)?.intOrNull
    private fun JsonObject.dbl(k: String) = (this[k] as? JsonPrimitive)?.doubleOrNull
    private fun JsonObject.bool(k: String) = (this[k] as? JsonPrimitive)?.booleanOrNull
    private fun JsonObject.obj(k: String) = this[k] as? JsonObject
    private fun JsonObject.arr(k: String) = this[k] as? JsonArray ?: JsonArray(emptyList())

    private fun today(): LocalDate = LocalDate.now(VET)
    private fun at(day: Int, time: String): OffsetDateTime =
        OffsetDateTime.of(today().plusDays(day.toLong()), LocalTime.parse(time), VET)
    private fun vetIso(t: OffsetDateTime): String = t.format(VET_FMT)
    private fun utcIso(t: OffsetDateTime): String = t.withOffsetSameInstant(ZoneOffset.UTC).format(UTC_FMT)
    private fun dateVet(day: Int): String = today().plusDays(day.toLong()).toString()
    private fun nowUtc(): String = utcIso(OffsetDateTime.now(ZoneOffset.UTC))
    /** {"day": d, "time": "HH:mm"} → ISO instant, or null. */
    private fun stamp(o: JsonObject?): String? = o?.let { utcIso(at(it.int("day")!!, it.str("time")!!)) }

    private fun round4(x: Double) = Math.round(x * 10000.0) / 10000.0
    /** American → decimal odds (4 decimals): +150 → 2.5, -110 → 1.9091. */
    private fun decimalOf(american: Int): Double =
        round4(if (american > 0) 1 + american / 100.0 else 1 + 100.0 / abs(american))
    /** Decimal → American: 2.5 → +150, 1.9091 → -110. */
    private fun americanOf(decimal: Double): Int =
        if (decimal >= 2.0) ((decimal - 1) * 100).roundToInt() else -(100 / (decimal - 1)).roundToInt()

    private fun num(v: Double): String = if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()
    private fun signed(v: Double): String = if (v > 0) "+${num(v)}" else num(v)

    // ───────────────────────────── game-derived values ─────────────────────────────

    private fun Data.pickLabel(g: Game, market: String, side: String, line: Double?): String = when (side) {
        "home", "away" -> teamName(if (side == "home") g.home else g.away) +
            if (market == "spread" && line != null) " ${signed(line)}" else ""
        "draw" -> "Empate"
        "over" -> "Más" + (line?.let { " ${num(it)}" } ?: "")
        "under" -> "Menos" + (line?.let { " ${num(it)}" } ?: "")
        else -> side
    }

    /** "won"/"lost"/"push" for a finished game, "live" while live, null before. */
    private fun settle(g: Game, market: String, side: String, line: Double?): String? {
        if (g.status == "live") return "live"
        if (g.status != "finished" || g.homeScore == null || g.awayScore == null) return null
        val h = g.homeScore; val a = g.awayScore
        val margin: Double = when {
            market == "total" && line != null && side == "over" -> h + a - line
            market == "total" && line != null && side == "under" -> line - (h + a)
            side == "draw" -> if (h == a) 1.0 else -1.0
            side == "home" -> (h - a) + (if (market == "spread") line ?: 0.0 else 0.0)
            side == "away" -> (a - h) + (if (market == "spread") line ?: 0.0 else 0.0)
            else -> -1.0
        }
        // A moneyline draw gives margin 0 for home/away: that is a lost pick, not a push.
        return when {
            margin > 0 -> "won"
            margin < 0 || market == "moneyline" -> "lost"
            else -> "push"
        }
    }

    /** The selection rows of a prediction: side -> [pFinal, pMarketNoVig?, american?]. */
    private class Sel(val side: String, val pFinal: Double, val noVig: Double?, val american: Int?)
    private fun selections(p: JsonObject): List<Sel> = p.obj("selections").orEmpty().map { (side, v) ->
        val a = v.jsonArray
        Sel(side, a[0].jsonPrimitive.doubleOrNull!!, a.getOrNull(1)?.jsonPrimitive?.doubleOrNull,
            a.getOrNull(2)?.jsonPrimitive?.intOrNull)
    }
    private fun JsonObject.market() = str("marketType") ?: "moneyline"

    private fun Data.teamJson(id: String, score: Int?) =
        buildJsonObject { put("teamId", id); put("name", teamName(id)); put("score", score) }

    private fun Data.gameJson(g: Game) = buildJsonObject {
        val t = at(g.day, g.time)
        put("id", g.id); put("leagueSlug", g.league.slug); put("sport", g.league.sport); put("status", g.status)
        put("startTimeUtc", utcIso(t)); put("startTimeVet", vetIso(t)); put("dateVet", dateVet(g.day))
        put("home", teamJson(g.home, g.homeScore)); put("away", teamJson(g.away, g.awayScore))
        put("venue", g.venue); put("hasOdds", g.odds.isNotEmpty())
    }

    private fun Data.predictionJson(g: Game): JsonObject {
        val p = g.prediction ?: throw ApiFailure(404, "not_found", "El juego ${g.id} no tiene pronóstico")
        val pick = p.str("pick")
        val pending = p.bool("pending") ?: false
        val sealed = if (pending) null else stamp(p.obj("sealedAt")) ?: utcIso(at(g.day, "09:00"))
        val result = when {
            g.status != "finished" -> "pending"
            pick == null -> "void"
            else -> settle(g, p.market(), pick, p.dbl("line")) ?: "pending"
        }
        return buildJsonObject {
            put("gameId", g.id); put("leagueSlug", g.league.slug); put("marketType", p.market())
            put("level", p.str("level") ?: "sin_pick"); put("pick", pick); put("line", p.dbl("line"))
            put("selections", JsonArray(selections(p).map { s ->
                buildJsonObject {
                    put("side", s.side); put("pFinal", s.pFinal); put("pMarketNoVig", s.noVig)
                    put("edge", s.noVig?.let { round4(s.pFinal - it) }); put("american", s.american)
                }
            }))
            put("reasons", p.arr("reasons"))
            put("modelWeight", p.dbl("modelWeight") ?: 0.0); put("pending", pending)
            put("sealedAtUtc", sealed); put("settleResult", result); put("disclaimer", text("disclaimer"))
        }
    }

    /** Odds markets with decimals filled in; spread's away side takes the opposite line. */
    private fun oddsMarkets(g: Game): List<JsonObject> = g.odds.map { m ->
        val line = m.dbl("line")
        buildJsonObject {
            put("marketType", m.market()); put("bookmaker", m.str("bookmaker") ?: "")
            put("capturedAtUtc", utcIso(at(g.day, m.str("at") ?: "09:00")))
            put("prices", JsonArray(m.obj("prices").orEmpty().map { (side, v) ->
                val american = v.jsonPrimitive.intOrNull!!
                buildJsonObject {
                    put("side", side); put("american", american); put("decimal", decimalOf(american))
                    put("line", if (m.market() == "spread" && side == "away" && line != null) -line else line)
                }
            }))
        }
    }

    private fun Data.oddsJson(g: Game): JsonObject {
        if (g.odds.isEmpty()) throw ApiFailure(404, "not_found", "El juego ${g.id} no tiene cuotas")
        return buildJsonObject {
            put("gameId", g.id); put("disclaimer", text("oddsDisclaimer")); put("markets", JsonArray(oddsMarkets(g)))
        }
    }

    /** Streak of the leading run of a newest-first W/L/D string: "WWL" → "W2", "" → "". */
    private fun streakOf(results: List<Char>): String =
        results.firstOrNull()?.let { first -> "$first${results.takeWhile { it == first }.size}" } ?: ""

    private fun Data.formJson(teamId: String, entries: List<JsonObject>): JsonObject {
        val rows = entries.sortedByDescending { it.int("day") }.map { e ->
            val f = e.int("for")!!; val a = e.int("against")!!
            Triple(e, if (f > a) 'W' else if (f < a) 'L' else 'D', teamName(e.str("opp")!!))
        }
        val letters = rows.map { it.second }
        return buildJsonObject {
            put("teamId", teamId); put("teamName", teamName(teamId))
            put("form", JsonArray(rows.map { (e, r, opp) ->
                buildJsonObject {
                    put("dateVet", dateVet(e.int("day")!!)); put("opponent", opp); put("wasHome", e.bool("home") ?: false)
                    put("scoreFor", e.int("for")); put("scoreAgainst", e.int("against")); put("result", r.toString())
                }
            }))
            put("wins", letters.count { it == 'W' }); put("losses", letters.count { it == 'L' })
            put("draws", letters.count { it == 'D' }); put("streak", streakOf(letters))
        }
    }

    private fun Data.dateroJson(g: Game): JsonObject {
        val d = g.datero ?: throw ApiFailure(404, "not_found", "El juego ${g.id} no tiene datero")
        val moneyline = oddsMarkets(g).filter { it.str("marketType") == "moneyline" }
        val prices = moneyline.flatMap { m -> m["prices"]!!.jsonArray.map { m.str("bookmaker")!! to it.jsonObject } }
        val current = moneyline.firstOrNull()?.get("prices")?.jsonArray?.associate {
            it.jsonObject.str("side")!! to it.jsonObject.int("american")!!
        }.orEmpty()
        return buildJsonObject {
            put("gameId", g.id)
            if (d.containsKey("homeForm")) put("homeForm", formJson(g.home, d.arr("homeForm").map { it.jsonObject }))
            if (d.containsKey("awayForm")) put("awayForm", formJson(g.away, d.arr("awayForm").map { it.jsonObject }))
            put("h2h", JsonArray(d.arr("h2h").map { it.jsonObject }.sortedByDescending { it.int("day") }.map { h ->
                buildJsonObject {
                    put("dateVet", dateVet(h.int("day")!!)); put("homeName", teamName(h.str("home")!!))
                    put("awayName", teamName(h.str("away")!!)); put("homeScore", h.int("homeScore")); put("awayScore", h.int("awayScore"))
                }
            }))
            // Best price per side across the game's moneyline markets (highest American = best payout).
            put("bestOdds", JsonArray(prices.groupBy { it.second.str("side")!! }.map { (side, list) ->
                val (book, best) = list.maxBy { it.second.int("american")!! }
                buildJsonObject { put("side", side); put("bookmaker", book); put("american", best.int("american")) }
            }))
            put("lineMovement", JsonArray(d.obj("lineOpen").orEmpty().map { (side, v) ->
                val open = v.jsonPrimitive.intOrNull!!
                val now = current[side]
                buildJsonObject {
                    put("side", side); put("openAmerican", open); put("currentAmerican", now)
                    put("direction", when { now == null || now == open -> "flat"; now > open -> "up"; else -> "down" })
                }
            }))
        }
    }

    private fun Data.standingsJson(slug: String): JsonArray {
        val league = leagues.firstOrNull { it.slug == slug } ?: return JsonArray(emptyList())
        val groups: List<Pair<String?, JsonArray>> = when (val s = root.obj("standings")?.get(slug)) {
            is JsonObject -> s.map { (name, rows) -> name to rows.jsonArray }
            is JsonArray -> listOf(null to s)
            else -> emptyList()
        }
        val soccer = league.sport == "soccer"
        val hockey = league.sport == "hockey"
        return JsonArray(groups.flatMap { (group, rows) ->
            fun JsonObject.w() = int("won") ?: 0
            fun JsonObject.l() = int("lost") ?: 0
            fun JsonObject.pts() = if (soccer) 3 * w() + (int("draws") ?: 0) else 2 * w()
            fun JsonObject.pct() = w().toDouble() / (w() + l()).coerceAtLeast(1)
            val sorted = rows.map { it.jsonObject }.sortedWith(
                if (soccer || hockey) compareByDescending<JsonObject> { it.pts() }.thenByDescending { it.int("diff") ?: 0 }
                else compareByDescending { it.pct() })
            val leader = sorted.firstOrNull()
            sorted.mapIndexed { i, r ->
                buildJsonObject {
                    put("group", group); put("position", i + 1)
                    put("teamId", r.str("team")); put("teamName", teamName(r.str("team")!!))
                    put("won", r.w()); put("lost", r.l()); put("draws", r.int("draws"))
                    put("points", if (soccer || hockey) r.pts() else null); put("diff", r.int("diff"))
                    put("gamesBack", if (soccer || hockey || leader == null) null
                        else ((leader.w() - r.w()) + (r.l() - leader.l())) / 2.0)
                    put("streak", r.str("streak"))
                }
            }
        })
    }

    // ───────────────────────────── picks, parlays, record, trends ─────────────────────────────

    private fun Data.picksTodayJson(): JsonObject {
        val picks = games.filter { it.day == 0 && it.prediction?.str("pick") != null }.mapNotNull { g ->
            val p = g.prediction!!
            val pick = p.str("pick")!!
            val sel = selections(p).firstOrNull { it.side == pick } ?: return@mapNotNull null
            buildJsonObject {
                put("gameId", g.id); put("leagueSlug", g.league.slug); put("sport", g.league.sport)
                put("startTimeVet", vetIso(at(g.day, g.time)))
                put("homeName", teamName(g.home)); put("awayName", teamName(g.away))
                put("marketType", p.market()); put("side", pick); put("line", p.dbl("line"))
                put("pickLabel", pickLabel(g, p.market(), pick, p.dbl("line")))
                put("american", sel.american); put("decimal", sel.american?.let { decimalOf(it) })
                put("pModel", sel.pFinal); put("edge", sel.noVig?.let { round4(sel.pFinal - it) })
                put("level", p.str("level") ?: "sin_pick"); put("reasons", p.arr("reasons"))
            }
        }.sortedByDescending { it.dbl("pModel") }
        return buildJsonObject {
            put("dateVet", dateVet(0)); put("picks", JsonArray(picks))
            put("emptyMessage", if (picks.isEmpty()) text("picksEmpty") else null); put("disclaimer", text("disclaimer"))
        }
    }

    private class LegIn(val gameId: String, val market: String, val side: String, val line: Double?,
                        val american: Int, val pickLabel: String?)

    private fun legIn(o: JsonObject): LegIn {
        val side = o.str("side")
        val american = o.int("american")
        if (o.str("gameId").isNullOrBlank() || side !in SIDES || american == null || american in -99..99)
            throw ApiFailure(400, "bad_request", "Pata inválida: se requieren gameId, side y american válidos")
        return LegIn(o.str("gameId")!!, o.market(), side!!, o.dbl("line"), american, o.str("pickLabel"))
    }

    /** The one parlay computation behind parleys/today and parleys/simulate. */
    private fun Data.parlayJson(title: String, preset: String?, isLottery: Boolean, warning: String?,
                                legs: List<LegIn>, stake: Double): JsonObject {
        var decimal = 1.0
        var trueProb = 1.0
        val results = ArrayList<String?>()
        val legJson = legs.map { leg ->
            val g = game(leg.gameId)
            val d = decimalOf(leg.american)
            val p = g.prediction?.takeIf { it.market() == leg.market }
            val pTrue = p?.let { selections(it).firstOrNull { s -> s.side == leg.side }?.pFinal } ?: round4(1 / d)
            val result = settle(g, leg.market, leg.side, leg.line)
            decimal *= d; trueProb *= pTrue; results += result
            buildJsonObject {
                put("gameId", g.id); put("leagueSlug", g.league.slug); put("marketType", leg.market)
                put("side", leg.side); put("line", leg.line); put("american", leg.american)
                put("decimal", d); put("pTrue", pTrue)
                put("homeName", teamName(g.home)); put("awayName", teamName(g.away))
                put("pickLabel", leg.pickLabel ?: pickLabel(g, leg.market, leg.side, leg.line))
                put("startTimeVet", vetIso(at(g.day, g.time))); put("sport", g.league.sport)
                put("settleResult", result)
            }
        }
        val payout = stake * decimal
        return buildJsonObject {
            put("preset", preset); put("title", title); put("isLottery", isLottery)
            put("settleResult", when {
                "lost" in results -> "lost"
                results.all { it == "won" } -> "won"
                "live" in results -> "live"
                else -> null
            })
            put("legs", JsonArray(legJson))
            put("decimal", round4(decimal)); put("american", americanOf(decimal)); put("trueProb", round4(trueProb))
            put("evUnits", round4(trueProb * payout - stake)); put("stakeUnits", stake); put("payoutUnits", round4(payout))
            put("correlationWarning", warning); put("disclaimer", text("disclaimer"))
        }
    }

    private fun Data.parleysTodayJson(): JsonObject {
        val parlays = root.arr("parlays").map { it.jsonObject }.map { p ->
            parlayJson(p.str("title") ?: "Parley", p.str("preset"), p.bool("isLottery") ?: false,
                p.str("correlationWarning"), p.arr("legs").map { legIn(it.jsonObject) }, 1.0)
        }
        return buildJsonObject {
            put("dateVet", dateVet(0)); put("parlays", JsonArray(parlays))
            put("emptyMessage", if (parlays.isEmpty()) text("parlaysEmpty") else null); put("disclaimer", text("disclaimer"))
        }
    }

    private fun Data.simulateJson(body: JsonObject): JsonObject {
        val legs = body.arr("legs").map { (it as? JsonObject ?: JsonObject(emptyMap())).let(::legIn) }
        if (legs.size < 2) throw ApiFailure(400, "too_few_legs", "Un parley necesita al menos dos selecciones")
        val stake = body.dbl("stakeUnits") ?: 1.0
        if (stake <= 0) throw ApiFailure(400, "bad_request", "stakeUnits debe ser mayor que 0")
        legs.forEach { game(it.gameId) }
        val sameGame = legs.groupBy { it.gameId }.any { it.value.size > 1 }
        val decimal = legs.fold(1.0) { acc, l -> acc * decimalOf(l.american) }
        return parlayJson(text("simulateTitle"), null, decimal >= 20.0,
            if (sameGame) text("correlationWarning") else null, legs, stake)
    }

    private fun Data.finishedNewestFirst() =
        games.filter { it.status == "finished" && it.homeScore != null && it.awayScore != null }.reversed()

    private fun Data.recordJson(range: String?): JsonObject {
        val oldest = when (range) {
            "7d" -> -6; "30d" -> -29; "season" -> Int.MIN_VALUE
            else -> throw ApiFailure(400, "bad_range", "Rango inválido: use 7d, 30d o season")
        }
        class Row(val level: String, val won: Boolean, val american: Int?)
        val rows = finishedNewestFirst().filter { it.day in oldest..0 }.mapNotNull { g ->
            val p = g.prediction ?: return@mapNotNull null
            val pick = p.str("pick") ?: return@mapNotNull null
            val r = settle(g, p.market(), pick, p.dbl("line"))?.takeIf { it == "won" || it == "lost" } ?: return@mapNotNull null
            Row(p.str("level") ?: "sin_pick", r == "won", selections(p).firstOrNull { it.side == pick }?.american)
        }
        fun rate(won: Int, n: Int) = if (n == 0) 0.0 else round4(won.toDouble() / n)
        val won = rows.count { it.won }
        return buildJsonObject {
            put("n", rows.size); put("won", won); put("lost", rows.size - won); put("hitRate", rate(won, rows.size))
            put("streak", streakOf(rows.map { if (it.won) 'W' else 'L' }))
            put("byLevel", JsonArray(rows.groupBy { it.level }.entries.sortedBy { LEVELS.indexOf(it.key).mod(99) }.map { (level, rs) ->
                val w = rs.count { it.won }
                val roi = rs.sumOf { if (!it.won) -1.0 else it.american?.let { a -> decimalOf(a) - 1 } ?: 0.0 }
                buildJsonObject {
                    put("level", level); put("n", rs.size); put("won", w); put("lost", rs.size - w)
                    put("hitRate", rate(w, rs.size)); put("roiUnits", round4(roi))
                }
            }))
        }
    }

    private fun Data.hotTeamsJson(): JsonObject {
        class Res(val letter: Char, val league: League)
        val byTeam = LinkedHashMap<String, MutableList<Res>>()
        for (g in finishedNewestFirst()) {
            val h = g.homeScore!!; val a = g.awayScore!!
            byTeam.getOrPut(g.home) { ArrayList() } += Res(if (h > a) 'W' else if (h < a) 'L' else 'D', g.league)
            byTeam.getOrPut(g.away) { ArrayList() } += Res(if (a > h) 'W' else if (a < h) 'L' else 'D', g.league)
        }
        val teams = byTeam.map { (id, res) ->
            val last10 = res.take(10).map { it.letter }
            val streak = streakOf(res.map { it.letter })
            buildJsonObject {
                put("teamId", id); put("teamName", teamName(id)); put("sport", res.first().league.sport)
                put("leagueSlug", res.first().league.slug); put("last10", last10.joinToString(""))
                put("wins", last10.count { it == 'W' }); put("losses", last10.count { it == 'L' })
                put("draws", last10.count { it == 'D' }); put("streak", streak)
            }
        }.sortedWith(compareByDescending<JsonObject> { it.str("streak")!!.startsWith("W") }
            .thenByDescending { if (it.str("streak")!!.startsWith("W")) it.str("streak")!!.drop(1).toInt() else 0 }
            .thenBy { it.str("teamName") })
        return buildJsonObject { put("generatedAtUtc", nowUtc()); put("teams", JsonArray(teams)) }
    }

    private fun Data.broadcastsJson(since: String?): JsonArray {
        val sinceInstant = since?.let { runCatching { Instant.parse(it) }.getOrNull() }
        return JsonArray(root.arr("broadcasts").map { it.jsonObject }.map { b ->
            val created = utcIso(at(b.int("day")!!, b.str("time")!!))
            created to buildJsonObject {
                put("id", b["id"]?.jsonPrimitive?.longOrNull ?: 0L); put("title", b.str("title") ?: "")
                put("body", b.str("body") ?: ""); put("url", b.str("url")); put("kind", b.str("kind") ?: "alert")
                put("createdAtUtc", created)
            }
        }.filter { (created, _) ->
            when {
                since.isNullOrBlank() -> true
                sinceInstant != null -> Instant.parse(created) > sinceInstant
                else -> created > since
            }
        }.sortedBy { it.first }.map { it.second })
    }

    // ───────────────────────────── HTTP ─────────────────────────────

    private fun envelope(status: Int, data: JsonElement, error: Pair<String, String>?, total: Int? = null) =
        MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(buildJsonObject {
                put("success", error == null); put("data", data)
                if (error == null) put("error", JsonNull)
                else putJsonObject("error") { put("code", error.first); put("message", error.second) }
                putJsonObject("meta") { put("total", total); put("generatedAtUtc", nowUtc()) }
            }.toString())

    private fun ok(data: JsonElement) = envelope(200, data, null, (data as? JsonArray)?.size)

    private class StubDispatcher : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = try {
            synchronized(lock) { route(request, state ?: throw ApiFailure(503, "unavailable", "Sin datos")) }
        } catch (e: ApiFailure) {
            envelope(e.status, JsonNull, e.code to e.message)
        } catch (e: Exception) {
            envelope(500, JsonNull, "internal" to (e.message ?: e.javaClass.simpleName))
        }
    }

    private fun body(req: RecordedRequest): JsonObject =
        runCatching { Json.parseToJsonElement(req.body.readUtf8()).jsonObject }.getOrNull()
            ?: throw ApiFailure(400, "bad_request", "Cuerpo JSON inválido")

    private fun route(req: RecordedRequest, st: State): MockResponse {
        val url = req.requestUrl ?: throw ApiFailure(404, "not_found", "Ruta desconocida")
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        if (segments.firstOrNull() != "v1") throw ApiFailure(404, "not_found", "Ruta desconocida: ${url.encodedPath}")
        val p = segments.drop(1)
        val route = "${req.method} ${p.joinToString("/")}"
        val data = st.data

        if (route == "POST auth/device") {
            val deviceId = body(req).str("deviceId")
            if (deviceId.isNullOrBlank()) throw ApiFailure(400, "bad_request", "Falta deviceId")
            val token = "stub-" + UUID.randomUUID()
            st.tokens[token] = System.currentTimeMillis() + TOKEN_TTL_SECONDS * 1000
            st.issued++
            return ok(buildJsonObject { put("token", token); put("expiresInSeconds", TOKEN_TTL_SECONDS) })
        }

        val token = req.getHeader("Authorization")?.takeIf { it.startsWith("Bearer ") }?.substring(7)?.trim()
        val expiry = token?.let { st.tokens[it] }
        if (expiry == null || expiry <= System.currentTimeMillis())
            throw ApiFailure(401, "unauthorized", "Token ausente, inválido o vencido")

        fun q(name: String) = url.queryParameter(name)?.takeIf { it.isNotBlank() }
        fun promoId() = p[1].toLongOrNull() ?: throw ApiFailure(404, "not_found", "Campaña desconocida")
        return when {
            route == "GET games" -> {
                val date = q("date")?.let {
                    runCatching { LocalDate.parse(it) }.getOrNull() ?: throw ApiFailure(400, "bad_date", "Fecha inválida: $it")
                } ?: today()
                val day = ChronoUnit.DAYS.between(today(), date)
                ok(JsonArray(data.games.filter { it.day.toLong() == day && (q("league") ?: it.league.slug) == it.league.slug }
                    .map { data.gameJson(it) }))
            }
            route.matches(Regex("GET games/[^/]+")) -> ok(data.gameJson(data.game(p[1])))
            route.matches(Regex("GET games/[^/]+/prediction")) -> ok(data.predictionJson(data.game(p[1])))
            route.matches(Regex("GET games/[^/]+/odds")) -> ok(data.oddsJson(data.game(p[1])))
            route.matches(Regex("GET games/[^/]+/datero")) -> ok(data.dateroJson(data.game(p[1])))
            route == "GET leagues" -> ok(JsonArray(data.leagues.map { l ->
                buildJsonObject {
                    put("slug", l.slug); put("sport", l.sport); put("name", l.name); put("country", l.country)
                    put("hasGames", data.games.any { it.league == l })
                }
            }))
            route == "GET standings" -> ok(data.standingsJson(q("league") ?: ""))
            route == "GET picks/today" -> ok(data.picksTodayJson())
            route == "GET parleys/today" -> ok(data.parleysTodayJson())
            route == "POST parleys/simulate" -> ok(data.simulateJson(body(req)))
            route == "GET record" -> ok(data.recordJson(q("range")))
            route == "GET trends/hot" -> ok(data.hotTeamsJson())
            route == "GET broadcasts/active" -> ok(data.broadcastsJson(q("since")))
            route == "GET promo/active" -> ok(data.root.obj("promo")?.let { pr ->
                buildJsonObject {
                    put("id", pr["id"]?.jsonPrimitive?.longOrNull ?: 0L)
                    for (k in listOf("advertiser", "title", "body", "ctaText", "ctaUrl")) put(k, pr.str(k) ?: "")
                }
            } ?: JsonNull)
            route.matches(Regex("POST promo/[^/]+/impression")) -> {
                promoId().let { st.impressions.merge(it, 1) { a, b -> a + b } }; ok(JsonNull)
            }
            route.matches(Regex("POST promo/[^/]+/click")) -> {
                promoId().let { st.clicks.merge(it, 1) { a, b -> a + b } }; ok(JsonNull)
            }
            route == "POST push/register" -> { st.registrations += body(req); ok(JsonNull) }
            else -> throw ApiFailure(404, "not_found", "Ruta desconocida: ${req.method} ${url.encodedPath}")
        }
    }
}
