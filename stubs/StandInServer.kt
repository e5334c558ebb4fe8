/*
 * STAND-IN SERVER. Not the hosted backend and not the web site: a small in-memory stand-in for both,
 * answering only the HTTP calls the ZenleNo app makes (see the request list below), so the app and its
 * tests run on this machine. Written from the app's own callers (SupabaseAuthClient, SupabaseClientProvider,
 * LojaRepository, AssinaturaRepository, AtualizacaoRepository, SyncManager). All data is lost on stop.
 *
 *   POST  /auth/v1/signup                          {email,password} -> session (account made, password hashed)
 *   POST  /auth/v1/token?grant_type=password       {email,password} -> session, or 400 "Invalid login credentials"
 *   POST  /auth/v1/token?grant_type=refresh_token  {refresh_token}  -> new session (refresh token rotated)
 *   GET   /rest/v1/<table>?select=&<col>=<op>.<v>&order=&limit=&offset=
 *         ops: eq neq gt gte lt lte like ilike in.(a,b) is.null|true|false, each may be prefixed by not.
 *   POST  /rest/v1/<table>   object or array; Prefer: resolution=merge-duplicates | ignore-duplicates,
 *                            return=minimal | representation; key column `id` (or ?on_conflict=<col>)
 *   PATCH /rest/v1/<table>?<filters>   merge the body into the matching rows
 *   POST  /rest/v1/rpc/aceitar_convite {p_codigo} -> the store id as a JSON string; unknown code -> 400 {message}
 *   POST  /functions/v1/criar-assinatura {plano} -> {init_point} (a page of this stand-in; nothing is ever paid)
 *   POST  /storage/v1/object/<bucket>/<path>        (x-upsert: true to overwrite)
 *   GET   /storage/v1/object/public/<bucket>/<path>
 *   GET   /version.json    the site's update manifest, from `versionJson` or `versionFile`
 *   GET   /checkout        the billing page init_point points at
 *
 * Who is who: every /rest, /functions and storage upload needs `Authorization: Bearer <access_token>` from the
 * auth calls above; the token identifies the user. Rows carrying `loja_id` (and `lojas` rows by `id`) are seen
 * and written only by members of that store, as listed in `loja_membros`. `assinaturas` is written only by this
 * stand-in (a trial row when a store is made) or by a test through [StandInServer.putRow].
 * Timestamps ending in `Z` are stored as `+00:00`, the way a timestamptz column answers.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StandInServer(
    private val port: Int = 54321,
    /** Content of the site's version.json; when null, [versionFile] is read at each request. */
    @Volatile var versionJson: String? = System.getProperty("standin.version.json"),
    @Volatile var versionFile: File? = System.getProperty("standin.version.file")?.let(::File),
    /** Lifetime of access tokens (seconds), returned as `expires_in`. */
    private val accessTokenTtlSeconds: Long = 3600,
    /** Trial length given to a new store's `assinaturas` row. */
    private val trialDays: Long = 7,
) {
    private class User(val id: String, val email: String, val salt: ByteArray, val hash: ByteArray)
    private class Stored(val contentType: String, val bytes: ByteArray)
    private class HttpError(val status: Int, val body: JsonObject) : Exception()

    private val lock = Any()
    private val users = mutableMapOf<String, User>()                 // by e-mail
    private val accessTokens = mutableMapOf<String, Pair<String, Long>>() // token -> (user id, expires at ms)
    private val refreshTokens = mutableMapOf<String, String>()       // token -> user id
    private val tables = mutableMapOf<String, LinkedHashMap<String, JsonObject>>()
    private val objects = mutableMapOf<String, Stored>()              // "bucket/path"
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Unique columns besides the key, as the app's tables need them. */
    private val uniques = mapOf("convites" to listOf("codigo"), "loja_membros" to listOf("loja_id", "user_id"))

    val boundPort: Int get() = server?.address?.port ?: port
    val baseUrl: String get() = "http://127.0.0.1:$boundPort"

    fun start(): StandInServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val ex = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        s.executor = ex
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        executor = ex
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ------------------------------------------------------------------ test API

    /** Rows of a table as stored (no access rules). */
    fun rows(table: String): List<JsonObject> = synchronized(lock) { tables[table]?.values?.toList().orEmpty() }

    /** Writes a row directly (merging into the row with the same `id`), e.g. a paid `assinaturas` row. */
    fun putRow(table: String, row: JsonObject): JsonObject = synchronized(lock) {
        val t = tables.getOrPut(table) { LinkedHashMap() }
        val r = normalize(row).let { if (it["id"].text() == null) JsonObject(it + ("id" to JsonPrimitive(uuid()))) else it }
        val id = r["id"].text()!!
        JsonObject(t[id].orEmpty() + r).also { t[id] = it }
    }

    fun userId(email: String): String? = synchronized(lock) { users[email.trim().lowercase()]?.id }

    fun reset() = synchronized(lock) {
        users.clear(); accessTokens.clear(); refreshTokens.clear(); tables.clear(); objects.clear()
    }

    // ------------------------------------------------------------------ dispatch

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            val query = parseQuery(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes()
            val method = ex.requestMethod.uppercase()
            synchronized(lock) {
                when {
                    path == "/version.json" && method == "GET" -> versionJsonResponse(ex)
                    path == "/checkout" && method == "GET" -> send(ex, 200, "text/html; charset=utf-8",
                        "<html><body><h1>Checkout (stand-in)</h1><p>Plano: ${query.firstOrNull { it.first == "plano" }?.second.orEmpty()
                            .replace("<", "&lt;")}</p><p>No payment is taken here.</p></body></html>".toByteArray())
                    path == "/auth/v1/signup" && method == "POST" -> signup(ex, jsonBody(body))
                    path == "/auth/v1/token" && method == "POST" -> token(ex, query, jsonBody(body))
                    path.startsWith("/storage/v1/object/public/") && method == "GET" -> download(ex, path.removePrefix("/storage/v1/object/public/"))
                    path.startsWith("/storage/v1/object/") && (method == "POST" || method == "PUT") ->
                        upload(ex, user(ex), decode(path.removePrefix("/storage/v1/object/")), body)
                    path == "/functions/v1/criar-assinatura" && method == "POST" -> criarAssinatura(ex, user(ex), jsonBody(body))
                    path == "/rest/v1/rpc/aceitar_convite" && method == "POST" -> aceitarConvite(ex, user(ex), jsonBody(body))
                    path.startsWith("/rest/v1/") && !path.startsWith("/rest/v1/rpc/") -> {
                        val table = decode(path.removePrefix("/rest/v1/"))
                        val prefer = ex.requestHeaders["Prefer"].orEmpty().joinToString(",")
                        when (method) {
                            "GET" -> select(ex, user(ex), table, query)
                            "POST" -> insert(ex, user(ex), table, query, prefer, jsonBody(body))
                            "PATCH" -> update(ex, user(ex), table, query, prefer, jsonBody(body))
                            else -> throw HttpError(405, msg("method not allowed"))
                        }
                    }
                    else -> throw HttpError(404, msg("not found: $method $path"))
                }
            }
        } catch (e: HttpError) {
            sendJson(ex, e.status, e.body)
        } catch (e: Exception) {
            sendJson(ex, 500, msg(e.toString()))
        } finally {
            ex.close()
        }
    }

    // ------------------------------------------------------------------ auth

    private fun signup(ex: HttpExchange, body: JsonElement) {
        val email = (body as? JsonObject)?.get("email").text()?.trim()?.lowercase().orEmpty()
        val password = (body as? JsonObject)?.get("password").text().orEmpty()
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) {
            throw HttpError(400, authError("validation_failed", "Unable to validate email address: invalid format"))
        }
        if (password.length < 6) throw HttpError(422, authError("weak_password", "Password should be at least 6 characters."))
        if (email in users) throw HttpError(422, authError("user_already_exists", "User already registered"))
        val salt = ByteArray(16).also(random::nextBytes)
        val user = User(uuid(), email, salt, hash(salt, password))
        users[email] = user
        sendJson(ex, 200, session(user))
    }

    private fun token(ex: HttpExchange, query: List<Pair<String, String>>, body: JsonElement) {
        val obj = body as? JsonObject ?: JsonObject(emptyMap())
        when (query.firstOrNull { it.first == "grant_type" }?.second) {
            "password" -> {
                val user = users[obj["email"].text()?.trim()?.lowercase().orEmpty()]
                val password = obj["password"].text().orEmpty()
                if (user == null || !MessageDigest.isEqual(user.hash, hash(user.salt, password))) {
                    throw HttpError(400, grantError("Invalid login credentials"))
                }
                sendJson(ex, 200, session(user))
            }
            "refresh_token" -> {
                val userId = refreshTokens.remove(obj["refresh_token"].text().orEmpty())
                    ?: throw HttpError(400, grantError("Invalid Refresh Token: Refresh Token Not Found"))
                sendJson(ex, 200, session(users.values.first { it.id == userId }))
            }
            else -> throw HttpError(400, JsonObject(mapOf(
                "error" to JsonPrimitive("unsupported_grant_type"),
                "error_description" to JsonPrimitive("unsupported grant_type"))))
        }
    }

    private fun session(user: User): JsonObject {
        // Tokens here are random URL-safe strings checked only by lookup in accessTokens; Supabase
        // Auth issues signed JWTs whose claims a client can decode, which these tokens do not
        // carry.
        val access = randomToken()
        val refresh = randomToken()
        val expiresAt = System.currentTimeMillis() + accessTokenTtlSeconds * 1000
        accessTokens[access] = user.id to expiresAt
        refreshTokens[refresh] = user.id
        return JsonObject(mapOf(
            "access_token" to JsonPrimitive(access),
            "token_type" to JsonPrimitive("bearer"),
            "expires_in" to JsonPrimitive(accessTokenTtlSeconds),
            "expires_at" to JsonPrimitive(expiresAt / 1000),
            "refresh_token" to JsonPrimitive(refresh),
            "user" to JsonObject(mapOf(
                "id" to JsonPrimitive(user.id),
                "email" to JsonPrimitive(user.email),
                "aud" to JsonPrimitive("authenticated"),
                "role" to JsonPrimitive("authenticated"))),
        ))
    }

    /** The calling user, from the Bearer access token; 401 when missing, unknown or expired. */
    private fun user(ex: HttpExchange): String {
        // A request without Authorization gets 401 here, and the apikey header is never read;
        // PostgREST instead runs such a request as its anonymous role when one is configured.
        val header = ex.requestHeaders.getFirst("Authorization")
            ?: throw HttpError(401, pgError("PGRST301", "No authorization header"))
        val (userId, expiresAt) = accessTokens[header.removePrefix("Bearer ").trim()]
            ?: throw HttpError(401, pgError("PGRST301", "Invalid JWT"))
        if (System.currentTimeMillis() >= expiresAt) throw HttpError(401, pgError("PGRST301", "JWT expired"))
        return userId
    }

    // ------------------------------------------------------------------ access rules

    private fun member(user: String, lojaId: String?): Boolean =
        lojaId != null && table("loja_membros").values.any { it["loja_id"].text() == lojaId && it["user_id"].text() == user }

    private fun canRead(user: String, table: String, row: JsonObject): Boolean = when (table) {
        "lojas" -> row["owner_id"].text() == user || member(user, row["id"].text())
        "loja_membros" -> row["user_id"].text() == user || member(user, row["loja_id"].text())
        else -> member(user, row["loja_id"].text())
    }

    private fun canWrite(user: String, table: String, row: JsonObject): Boolean = when (table) {
        "lojas" -> row["owner_id"].text() == user || member(user, row["id"].text())
        // Only the store's owner adds their own membership; others join through aceitar_convite.
        "loja_membros" -> row["user_id"].text() == user && table("lojas")[row["loja_id"].text()]?.get("owner_id").text() == user
        "assinaturas" -> false
        else -> member(user, row["loja_id"].text())
    }

    private fun rls(table: String): HttpError =
        HttpError(403, pgError("42501", "new row violates row-level security policy for table \"$table\""))

    // ------------------------------------------------------------------ rest

    private fun select(ex: HttpExchange, user: String, table: String, query: List<Pair<String, String>>) {
        var rows = table(table).values.filter { canRead(user, table, it) }.filter { matchesAll(it, query) }
        query.lastOrNull { it.first == "order" }?.let { rows = order(rows, it.second) }
        val offset = query.lastOrNull { it.first == "offset" }?.second?.toIntOrNull() ?: 0
        val limit = query.lastOrNull { it.first == "limit" }?.second?.toIntOrNull() ?: Int.MAX_VALUE
        rows = rows.drop(offset).take(limit)
        sendJson(ex, 200, JsonArray(rows.map { project(it, query) }))
    }

    private fun insert(ex: HttpExchange, user: String, table: String, query: List<Pair<String, String>>, prefer: String, body: JsonElement) {
        // Array bodies whose objects have different keys are stored as given here; PostgREST
        // refuses such a bulk insert with PGRST102.
        val incoming = when (body) {
            is JsonObject -> listOf(body)
            is JsonArray -> body.map { it as? JsonObject ?: throw HttpError(400, pgError("PGRST102", "All object keys must match")) }
            else -> throw HttpError(400, pgError("PGRST102", "Empty or invalid json"))
        }
        val key = query.lastOrNull { it.first == "on_conflict" }?.second ?: "id"
        val staged = LinkedHashMap(table(table))
        val written = mutableListOf<JsonObject>()
        for (raw in incoming) {
            // Any column name is stored as sent here; PostgREST rejects a column that the table
            // does not have.
            var row = normalize(raw)
            if (row["id"].text() == null) row = JsonObject(row + ("id" to JsonPrimitive(uuid())))
            val existing = staged.values.firstOrNull { it[key].text() != null && it[key].text() == row[key].text() }
            if (existing != null) {
                when {
                    "resolution=merge-duplicates" in prefer -> {
                        val merged = JsonObject(existing + row)
                        if (!canWrite(user, table, existing) || !canWrite(user, table, merged)) throw rls(table)
                        checkUnique(table, merged, staged, except = existing["id"].text())
                        staged.remove(existing["id"].text())
                        staged[merged["id"].text()!!] = merged
                        written += merged
                    }
                    "resolution=ignore-duplicates" in prefer -> Unit
                    else -> throw HttpError(409, pgError("23505", "duplicate key value violates unique constraint \"${table}_pkey\""))
                }
            } else {
                if (row["created_at"] == null) row = JsonObject(row + ("created_at" to JsonPrimitive(now())))
                if (table == "lojas" && row["owner_id"].text() == null) row = JsonObject(row + ("owner_id" to JsonPrimitive(user)))
                if (!canWrite(user, table, row)) throw rls(table)
                checkUnique(table, row, staged, except = null)
                staged[row["id"].text()!!] = row
                written += row
            }
        }
        tables[table] = staged
        if (table == "lojas") written.forEach { loja -> newTrial(loja["id"].text()!!) }
        if ("return=representation" in prefer) sendJson(ex, 201, JsonArray(written.map { project(it, query) }))
        else send(ex, 201, null, ByteArray(0))
    }

    private fun update(ex: HttpExchange, user: String, table: String, query: List<Pair<String, String>>, prefer: String, body: JsonElement) {
        val changes = normalize(body as? JsonObject ?: throw HttpError(400, pgError("PGRST102", "Empty or invalid json")))
        val t = table(table)
        val hits = t.values.filter { canRead(user, table, it) && matchesAll(it, query) }
        val updated = hits.map { JsonObject(it + changes) }
        if (updated.any { !canWrite(user, table, it) }) throw rls(table)
        hits.zip(updated).forEach { (old, new) -> t[old["id"].text()!!] = new }
        if ("return=representation" in prefer) sendJson(ex, 200, JsonArray(updated.map { project(it, query) }))
        else send(ex, 204, null, null)
    }

    private fun checkUnique(table: String, row: JsonObject, rows: Map<String, JsonObject>, except: String?) {
        val cols = uniques[table] ?: return
        if (rows.values.any { it["id"].text() != except && it["id"].text() != row["id"].text() && cols.all { c -> it[c].text() == row[c].text() } }) {
            throw HttpError(409, pgError("23505", "duplicate key value violates unique constraint \"${table}_${cols.joinToString("_")}_key\""))
        }
    }

    private fun newTrial(lojaId: String) {
        val t = table("assinaturas")
        if (t.values.any { it["loja_id"].text() == lojaId }) return
        val id = uuid()
        t[id] = JsonObject(mapOf(
            "id" to JsonPrimitive(id),
            "loja_id" to JsonPrimitive(lojaId),
            "status" to JsonPrimitive("trial"),
            "plano" to JsonNull,
            "trial_ends_at" to JsonPrimitive(iso(Instant.now().plusSeconds(trialDays * 86_400))),
            "current_period_end" to JsonNull,
            "created_at" to JsonPrimitive(now()),
        ))
    }

    // ------------------------------------------------------------------ rpc, function, storage, site

    private fun aceitarConvite(ex: HttpExchange, user: String, body: JsonElement) {
        val codigo = (body as? JsonObject)?.get("p_codigo").text()?.trim()?.uppercase().orEmpty()
        val convites = table("convites")
        val convite = convites.values.firstOrNull { it["codigo"].text()?.uppercase() == codigo }
            ?: throw HttpError(400, pgError("P0001", "Convite inválido ou expirado."))
        val usadoPor = convite["usado_por"].text()
        if (usadoPor != null && usadoPor != user) throw HttpError(400, pgError("P0001", "Este convite já foi usado."))
        val lojaId = convite["loja_id"].text()!!
        if (!member(user, lojaId)) {
            val id = uuid()
            table("loja_membros")[id] = JsonObject(mapOf(
                "id" to JsonPrimitive(id), "loja_id" to JsonPrimitive(lojaId), "user_id" to JsonPrimitive(user),
                "papel" to JsonPrimitive("membro"), "created_at" to JsonPrimitive(now())))
        }
        convites[convite["id"].text()!!] = JsonObject(convite + mapOf("usado_por" to JsonPrimitive(user), "usado_em" to JsonPrimitive(now())))
        // A function returning the store's uuid answers it as a JSON string.
        sendJson(ex, 200, JsonPrimitive(lojaId))
    }

    private fun criarAssinatura(ex: HttpExchange, user: String, body: JsonElement) {
        val plano = (body as? JsonObject)?.get("plano").text()
        if (plano.isNullOrBlank()) throw HttpError(400, msg("plano é obrigatório"))
        val loja = table("loja_membros").values.firstOrNull { it["user_id"].text() == user }?.get("loja_id").text()
        // Billing stand-in: hands out a checkout page and records nothing as paid.
        val url = "$baseUrl/checkout?plano=${java.net.URLEncoder.encode(plano, "UTF-8")}&loja=${loja.orEmpty()}&ref=${uuid()}"
        sendJson(ex, 200, JsonObject(mapOf("init_point" to JsonPrimitive(url))))
    }

    private fun upload(ex: HttpExchange, user: String, key: String, bytes: ByteArray) {
        if (!key.contains('/')) throw HttpError(400, msg("bucket and path required"))
        val upsert = ex.requestHeaders.getFirst("x-upsert") == "true"
        if (key in objects && !upsert) {
            throw HttpError(400, JsonObject(mapOf("statusCode" to JsonPrimitive("409"), "error" to JsonPrimitive("Duplicate"),
                "message" to JsonPrimitive("The resource already exists"))))
        }
        objects[key] = Stored(ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream", bytes)
        sendJson(ex, 200, JsonObject(mapOf("Key" to JsonPrimitive(key), "owner" to JsonPrimitive(user))))
    }

    private fun download(ex: HttpExchange, rawKey: String) {
        // Any stored object is served here without checking that its bucket is public, which
        // Supabase Storage requires for this public URL.
        val stored = objects[decode(rawKey)]
            ?: throw HttpError(404, JsonObject(mapOf("statusCode" to JsonPrimitive("404"), "error" to JsonPrimitive("not_found"),
                "message" to JsonPrimitive("Object not found"))))
        send(ex, 200, stored.contentType, stored.bytes)
    }

    private fun versionJsonResponse(ex: HttpExchange) {
        val text = versionJson ?: versionFile?.takeIf { it.isFile }?.readText()
            ?: throw HttpError(404, msg("version.json not set"))
        send(ex, 200, "application/json; charset=utf-8", text.toByteArray())
    }

    // ------------------------------------------------------------------ filters

    private val reserved = setOf("select", "order", "limit", "offset", "on_conflict", "columns")

    /**
     * Every other query parameter is read as column=operator.value, so PostgREST's or=(…) and
     * operators such as cs, ov or fts fail here with PGRST100, while PostgREST supports them.
     */
    private fun matchesAll(row: JsonObject, query: List<Pair<String, String>>): Boolean =
        query.filter { it.first !in reserved }.all { (col, expr) -> matches(row[col], expr) }

    private fun matches(value: JsonElement?, expr: String): Boolean {
        val negate = expr.startsWith("not.")
        val e = expr.removePrefix("not.")
        val op = e.substringBefore('.')
        val arg = normalizeText(e.substringAfter('.', ""))
        val v = value.text()
        val result = when (op) {
            "eq" -> v != null && compare(v, arg) == 0
            "neq" -> v != null && compare(v, arg) != 0
            "gt" -> v != null && compare(v, arg) > 0
            "gte" -> v != null && compare(v, arg) >= 0
            "lt" -> v != null && compare(v, arg) < 0
            "lte" -> v != null && compare(v, arg) <= 0
            "in" -> v != null && arg.removeSurrounding("(", ")").split(',')
                .any { compare(v, normalizeText(it.trim().removeSurrounding("\""))) == 0 }
            "is" -> when (arg) {
                "null" -> v == null
                "true", "false" -> v == arg
                else -> throw HttpError(400, pgError("PGRST100", "failed to parse filter ($expr)"))
            }
            "like", "ilike" -> v != null && Regex(arg.split('*', '%').joinToString(".*") { Regex.escape(it) },
                if (op == "ilike") setOf(RegexOption.IGNORE_CASE) else emptySet()).matches(v)
            else -> throw HttpError(400, pgError("PGRST100", "failed to parse filter ($expr)"))
        }
        return result != negate
    }

    /** Numbers as numbers, timestamps as instants, the rest as text. */
    private fun compare(a: String, b: String): Int {
        // Unlike PostgreSQL, which compares by the column's type, this goes by how the text
        // parses, so a text column holding digits is compared as numbers.
        val x = a.toBigDecimalOrNull()
        val y = b.toBigDecimalOrNull()
        if (x != null && y != null) return x.compareTo(y)
        val ta = runCatching { OffsetDateTime.parse(a).toInstant() }.getOrNull()
        val tb = runCatching { OffsetDateTime.parse(b).toInstant() }.getOrNull()
        if (ta != null && tb != null) return ta.compareTo(tb)
        return a.compareTo(b)
    }

    private fun order(rows: List<JsonObject>, spec: String): List<JsonObject> {
        val comparator = spec.split(',').filter { it.isNotBlank() }.map { term ->
            val parts = term.trim().split('.')
            val col = parts[0]
            val desc = "desc" in parts
            val nullsFirst = if ("nullsfirst" in parts) true else if ("nullslast" in parts) false else desc
            Comparator<JsonObject> { r1, r2 ->
                val a = r1[col].text()
                val b = r2[col].text()
                when {
                    a == null && b == null -> 0
                    a == null -> if (nullsFirst) -1 else 1
                    b == null -> if (nullsFirst) 1 else -1
                    else -> if (desc) compare(b, a) else compare(a, b)
                }
            }
        }.reduceOrNull { c1, c2 -> c1.then(c2) } ?: return rows
        return rows.sortedWith(comparator)
    }

    private fun project(row: JsonObject, query: List<Pair<String, String>>): JsonObject {
        val select = query.lastOrNull { it.first == "select" }?.second ?: "*"
        if (select.split(',').any { it.trim() == "*" }) return row
        // Only plain column names are projected here; PostgREST aliases (alias:column), casts and
        // embedded resources such as other(*) are taken as literal keys and come back as null.
        return JsonObject(select.split(',').map { it.trim() }.filter { it.isNotEmpty() }.associateWith { row[it] ?: JsonNull })
    }

    // ------------------------------------------------------------------ helpers

    private fun table(name: String) = tables.getOrPut(name) { LinkedHashMap() }

    private fun JsonElement?.text(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

    private val utcZ = Regex("^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(?:\\.\\d+)?)Z$")

    private fun normalizeText(s: String): String = utcZ.matchEntire(s)?.let { it.groupValues[1] + "+00:00" } ?: s

    private fun normalize(row: JsonObject): JsonObject = JsonObject(row.mapValues { (_, v) ->
        if (v is JsonPrimitive && v.isString) JsonPrimitive(normalizeText(v.content)) else v
    })

    private fun iso(instant: Instant): String =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx").withZone(ZoneOffset.UTC).format(instant)

    private fun now(): String = iso(Instant.now())

    private fun uuid(): String = UUID.randomUUID().toString()

    private fun randomToken(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))

    private fun hash(salt: ByteArray, password: String): ByteArray =
        MessageDigest.getInstance("SHA-256").apply { update(salt) }.digest(password.toByteArray())

    private fun msg(message: String) = JsonObject(mapOf("message" to JsonPrimitive(message)))

    private fun pgError(code: String, message: String) = JsonObject(mapOf(
        "code" to JsonPrimitive(code), "message" to JsonPrimitive(message), "details" to JsonNull, "hint" to JsonNull))

    private fun authError(code: String, message: String) = JsonObject(mapOf(
        "code" to JsonPrimitive(if (code == "validation_failed") 400 else 422),
        "error_code" to JsonPrimitive(code), "msg" to JsonPrimitive(message)))

    private fun grantError(description: String) = JsonObject(mapOf(
        "error" to JsonPrimitive("invalid_grant"), "error_description" to JsonPrimitive(description)))

    private fun jsonBody(bytes: ByteArray): JsonElement =
        if (bytes.isEmpty()) JsonNull
        else runCatching { Json.parseToJsonElement(bytes.decodeToString()) }
            .getOrElse { throw HttpError(400, pgError("PGRST102", "Empty or invalid json")) }

    private fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

    private fun parseQuery(raw: String?): List<Pair<String, String>> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.map { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }

    private fun sendJson(ex: HttpExchange, status: Int, body: JsonElement) =
        send(ex, status, "application/json; charset=utf-8", body.toString().toByteArray())

    private fun send(ex: HttpExchange, status: Int, contentType: String?, bytes: ByteArray?) {
        contentType?.let { ex.responseHeaders.set("Content-Type", it) }
        if (bytes == null || bytes.isEmpty()) {
            ex.sendResponseHeaders(status, -1)
        } else {
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }
}

/** Runs the stand-in: `[port] [--version-file=<path>] [--version-json=<text>]`, port 54321 by default, on 127.0.0.1. */
fun main(args: Array<String>) {
    val port = args.firstOrNull { !it.startsWith("--") }?.toInt() ?: 54321
    val server = StandInServer(port)
    args.firstOrNull { it.startsWith("--version-file=") }?.let { server.versionFile = File(it.substringAfter('=')) }
    args.firstOrNull { it.startsWith("--version-json=") }?.let { server.versionJson = it.substringAfter('=') }
    server.start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("ZenleNo stand-in (backend + site, in memory) on ${server.baseUrl}")
}
