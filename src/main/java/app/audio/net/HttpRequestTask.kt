/*
 * Sends one blocking HTTP request on whatever thread runs it, as set by an HttpRequest config. run
 * calls openConnection, which builds the URL with an encoded query, sets the method, connect
 * timeout and headers, and connects. readResponse then gathers the status, message, headers and
 * whole body into an HttpResponse. The result goes to config.deliverResponse: a response with a
 * null error, or on IOException a null response with the exception. Logging happens only when
 * config.logging is set.
 */
package app.audio.net

import android.util.Log
import app.util.AppUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Runs one request: config.url is the base URL, config.method the HTTP method, config.query the
 * query and config.headers the request headers. The result goes to config.deliverResponse.
 */
class HttpRequestTask(val config: HttpRequest) : Runnable {
    /**
     * Milliseconds; only the connect timeout uses it, and no read timeout is set.
     */
    val timeout = 10000

    @Throws(IOException::class)
    fun readResponse(connection: HttpURLConnection) {
        try {

            var inputStream: InputStream?
            val baos = ByteArrayOutputStream()
            val responseCode = connection.responseCode
            if(config.logging)
            Log.d("Http", "Response Status Code : $responseCode")

            val responseMessage = connection.responseMessage
            val params = connection.headerFields
            val headerFields: MutableMap<String, List<String>> = LinkedHashMap()
            headerFields.putAll(HashMap(params))
            // Statuses 200 to 399 read the input stream and anything else reads the error stream,
            // e.g. a 404 body comes from errorStream.
            val isStatusOk = responseCode in 200..399
            inputStream = if (isStatusOk) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            var bytesRead = 0
            val contentLength =
                if (headerFields.containsKey("Content-Length")) headerFields["Content-Length"]!![0].toInt() else -1
            val buffer = ByteArray(4096)
            // Reads in 4 KB chunks until end of stream, holding the whole body in memory. An error
            // answer with no body has no error stream and gives an empty body.
            while (inputStream != null && inputStream.read(buffer).also { bytesRead = it } != -1) {
                baos.write(buffer, 0, bytesRead)
            }
            val responseBody = baos.toByteArray()
            val httpResponse =
                HttpResponse(responseBody, responseCode, responseMessage, headerFields)
            // The body is logged as UTF-8 only for statuses outside 200 to 399.
            if(config.logging && !isStatusOk)
            Log.d("Http", "Response Body : " + AppUtils.instance.decodeUtf8(httpResponse.body))
            config.deliverResponse(httpResponse, null)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Appends the query to config.url with keys and values URL-encoded as UTF-8, in map order,
     * e.g. {q: "a b", n: "1"} gives "?q=a+b&n=1".
     */
    @Throws(IOException::class)
    fun openConnection(): HttpURLConnection {

        var address = config.url
        var query = ""
        if (!config.query.isEmpty()) {
            val sb = StringBuilder("?")
            for ((key, value) in config.query) {
                try {
                    // sb starts as "?", so a length over 1 means a pair is already there.
                    if (sb.length > 1) {
                        sb.append("&")
                    }
                    sb.append(URLEncoder.encode(key, "UTF-8"))
                    sb.append("=")
                    sb.append(URLEncoder.encode(value, "UTF-8"))
                } catch (e: Exception) {
                }
            }
            query = sb.toString()
        }
        address += query

        val url = URL(address)


        val connection = url.openConnection() as HttpURLConnection
        val method = config.method
        connection.requestMethod = method
        connection.connectTimeout = timeout
        connection.doInput = true
        if(config.logging)
        Log.d("Http", "URL : $url")

        if(config.logging)
        Log.d("Http", "Method : $method")

        if(config.logging)
        Log.d("Http", "Headers : " + config.headers.toString())
        for ((key, value) in config.headers) {
            connection.setRequestProperty(key, value)
        }
        // A failed connect throws IOException, which run delivers as an error.
        connection.connect()
        return connection
    }

    override fun run() {
        try {

            val connection = openConnection()
            readResponse(connection)
        } catch (e: IOException) {
            config.deliverResponse(null, e)
            e.printStackTrace()
        }
    }


}
