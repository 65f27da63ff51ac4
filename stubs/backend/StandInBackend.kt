// Stand-in backend: a small working replacement for the app's API server, which can't be had.
// It serves only the endpoints the app calls (api/ApiInterface.kt, plus auth/refresh from
// BaseApiInterface) under /api/, in the shapes the app's models read, from state kept in memory and
// loaded fresh from /backend/data.json at each start. Stored profile photos are served under
// /files/photos/. Run it with main below (port argument, default 18089), or start it in-process.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A route under /api/. Segments in braces are path parameters; auth routes answer 401 unless the
 * call carries a live bearer token.
 */
private class Route(val method: String, pattern: String, val auth: Boolean, val handler: (Store, Request) -> Any) {
    private val segments = pattern.split('/')

    fun params(path: List<String>): Map<String, String>? {
        if (path.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        segments.forEachIndexed { index, segment ->
            if (segment.startsWith("{")) params[segment.trim('{', '}')] = path[index]
            else if (segment != path[index]) return null
        }
        return params
    }
}

class StandInBackend {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private lateinit var store: Store

    /**
     * Dates in the format the app's Gson reads ("yyyy-MM-dd HH:mm:ss", local time).
     */
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    private val routes = listOf(
        Route("GET", "app-load", false, AppInfo::appLoad),
        Route("GET", "content/{content-slug}", false, AppInfo::content),
        Route("GET", "sponsor", false, AppInfo::sponsors),
        Route("POST", "auth/login", false, Accounts::login),
        Route("POST", "auth/logout", true, Accounts::logout),
        Route("POST", "auth/refresh", false, Accounts::refresh),
        Route("GET", "me", true, Accounts::me),
        Route("PUT", "auth/password", true, Accounts::changePassword),
        Route("POST", "auth/profile", true, Accounts::uploadPhoto),
        Route("DELETE", "auth/photo", true, Accounts::removePhoto),
        Route("GET", "auth/otp/check", false, Accounts::checkOtp),
        Route("PUT", "auth/otp/set-password", false, Accounts::resetPassword),
        Route("GET", "auth/act-code-status", false, Accounts::checkActivationCode),
        Route("PUT", "auth/set-password-by-code", false, Accounts::setPasswordByCode),
        Route("POST", "bio-auth/bind", true, Accounts::bindBiometric),
        Route("POST", "bio-auth/unbind", true, Accounts::unbindBiometric),
        Route("POST", "bio-auth/login", false, Accounts::biometricLogin),
        Route("POST", "get-otp", false, Accounts::sendOtp),
        Route("POST", "redo-active", false, Accounts::redoActivation),
        Route("POST", "notification/push/enable", false, Accounts::enablePush),
        Route("POST", "notification/push/disable", false, Accounts::disablePush),
        Route("GET", "notification/inbox", true, AppInfo::inbox),
        Route("PUT", "notification/inbox/read/{inbox_id}", true, AppInfo::markAsRead),
        Route("GET", "notification/inbox/unread-count", true, AppInfo::unreadCount),
        Route("POST", "marathon/{marathon_id}/attempt", true, Runs::attempt),
        Route("GET", "marathon/records", true, Runs::history),
        Route("GET", "marathon/records/{record_id}", true, Runs::summary),
        Route("POST", "marathon/records/{record_id}/apply", true) { store, request -> Runs.apply(store, request, false) },
        Route("POST", "marathon/records/{record_id}/submit", true, Runs::submit),
        Route("POST", "apply-record-force-success/{record_id}", true) { store, request -> Runs.apply(store, request, true) },
        Route("GET", "marathon/leaderboard", false, Runs::leaderboard),
        Route("GET", "marathon/certificate/data", true, Runs::certificate),
        Route("POST", "reset-marathon", false, Runs::reset)
    )

    /**
     * The port it listens on, once started.
     */
    val port: Int
        get() = server?.address?.port ?: -1

    /**
     * Loads data.json afresh and listens on localhost at the port (0 picks a free one).
     */
    fun start(port: Int = DEFAULT_PORT): StandInBackend {
        // Headless mode lets Certificate draw with AWT where no display is available.
        System.setProperty("java.awt.headless", "true")
        store = Store.load()
        val threads = Executors.newFixedThreadPool(4) { Thread(it, "stand-in-backend").apply { isDaemon = true } }
        // Bound only to the loopback address, so only clients on this machine reach it; a backlog
        // of 0 leaves the queue length to the system default.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        http.executor = threads
        http.start()
        server = http
        executor = threads
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val rawPath = exchange.requestURI.rawPath
            when {
                rawPath.startsWith(API) -> api(exchange, rawPath.removePrefix(API).trimEnd('/'))
                rawPath.startsWith(PHOTOS) -> {
                    val photo = synchronized(store) { store.photos[rawPath.removePrefix(PHOTOS)] }
                        ?: throw ApiFailure(404, "NOT_FOUND")
                    send(exchange, 200, photo.bytes, photo.contentType)
                }
                else -> throw ApiFailure(404, "NOT_FOUND")
            }
        } catch (failure: ApiFailure) {
            sendJson(exchange, failure.status, Errors.body(failure))
        } catch (e: Exception) {
            e.printStackTrace()
            sendJson(exchange, 500, Errors.body(ApiFailure(500, "SERVER_ERROR")))
        }
    }

    private fun api(exchange: HttpExchange, path: String) {
        // Turning + into %2B first keeps a plus sign literal in a path segment, since URLDecoder
        // would otherwise read it as a space.
        val segments = path.split('/').map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
        val matching = routes.mapNotNull { route -> route.params(segments)?.let { route to it } }
        if (matching.isEmpty()) throw ApiFailure(404, "NOT_FOUND")
        // A path known only under another method gives 405 rather than 404.
        val (route, params) = matching.firstOrNull { it.first.method == exchange.requestMethod }
            ?: throw ApiFailure(405, "METHOD_NOT_ALLOWED")
        val request = Request(exchange, params)
        // One lock on the store covers the token lookup and the whole handler, and photo reads
        // take it too, so the four pool threads never touch the in-memory state at once.
        val result = synchronized(store) {
            if (route.auth) {
                request.user = request.token?.let { store.tokens[it] }?.let(store::account)
                    ?: throw ApiFailure(401, "UNAUTHENTICATED")
            }
            route.handler(store, request)
        }
        when (result) {
            is Binary -> send(exchange, 200, result.bytes, result.contentType)
            is Page -> sendJson(exchange, 200, mapOf("data" to result.items, "meta" to Views.meta(result.items.size)))
            else -> sendJson(exchange, 200, mapOf("data" to result))
        }
    }

    private fun sendJson(exchange: HttpExchange, status: Int, body: Any) =
        send(exchange, status, gson.toJson(body).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, contentType: String) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val DEFAULT_PORT = 18089
        private const val API = "/api/"
        private const val PHOTOS = "/files/photos/"
    }
}

/**
 * Starts the stand-in backend on the port given as the first argument (default 18089) and blocks.
 */
fun main(args: Array<String>) {
    val backend = StandInBackend().start(args.firstOrNull()?.toIntOrNull() ?: StandInBackend.DEFAULT_PORT)
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    println("Stand-in backend listening on http://localhost:${backend.port}/api/")
    Thread.currentThread().join()
}
