// Stand-in backend (not the real server): one incoming call, with the readers for the ways the app
// sends data (query string, url-encoded form, JSON body, multipart part) and its bearer token.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

class Part(val name: String, val bytes: ByteArray)

class Request(val exchange: HttpExchange, val path: Map<String, String>) {

    val body: ByteArray = exchange.requestBody.use { it.readBytes() }

    val query: Map<String, String> = decode(exchange.requestURI.rawQuery)

    private val contentType: String = exchange.requestHeaders.getFirst("Content-Type").orEmpty()

    val form: Map<String, String> =
        if (contentType.startsWith("application/x-www-form-urlencoded")) decode(String(body, Charsets.UTF_8)) else emptyMap()

    /**
     * The bearer token, or null when the Authorization header is missing or empty.
     */
    val token: String? = exchange.requestHeaders.getFirst("Authorization")
        ?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }

    val appId: String? = exchange.requestHeaders.getFirst("App-Id")?.takeIf { it.isNotBlank() }

    /**
     * Scheme and host the client reached this server at, for URLs handed back to it.
     */
    val origin: String = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "localhost:${exchange.localAddress.port}")

    /**
     * Set by the server for routes that need a signed-in user.
     */
    lateinit var user: Account

    /**
     * Required fields from the form (or the query string); missing or blank ones fail together.
     */
    fun fields(vararg names: String): List<String> {
        val values = names.map { (form[it] ?: query[it])?.takeIf { value -> value.isNotBlank() } }
        val missing = names.filterIndexed { index, _ -> values[index] == null }
        if (missing.isNotEmpty()) throw ApiFailure(422, "VALIDATION_FAILED", missing)
        return values.map { it!! }
    }

    fun field(name: String): String = fields(name)[0]

    fun pathInt(name: String): Int = path[name]?.toIntOrNull() ?: throw ApiFailure(404, "NOT_FOUND")

    fun json(): JsonObject = try {
        JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
    } catch (e: Exception) {
        throw ApiFailure(422, "VALIDATION_FAILED", listOf("body"))
    }

    /**
     * The named part of a multipart/form-data body, or null.
     */
    fun part(name: String): Part? {
        val boundary = contentType.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() } ?: return null
        val delimiter = "--$boundary".toByteArray()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val headersStart = start + delimiter.size + 2
            val headersEnd = indexOf(body, "\r\n\r\n".toByteArray(), headersStart)
            if (headersEnd < 0) return null
            val next = indexOf(body, "\r\n--$boundary".toByteArray(), headersEnd)
            if (next < 0) return null
            val headers = String(body, headersStart, headersEnd - headersStart, Charsets.UTF_8)
            val partName = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            if (partName == name) return Part(name, body.copyOfRange(headersEnd + 4, next))
            start = next + 2
        }
        return null
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    private fun decode(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
}
