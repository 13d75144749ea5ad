package ch

import app.auth.DeleteAccountRequest
import java.io.IOException
import java.net.ProtocolException
import jh.s
import net.jalvovia.r_2
import net.jalvovia.y_2

/**
 * Last interceptor of the chain: writes the request to the server and reads its response.
 */
class b_2(
    private val a: Boolean
) : r_2 {
    /**
     * It never calls further down the chain, so it must build the response itself.
     */
    @Throws(IOException::class)
    override fun a(chain: f_2): y_2 {
        // Throws NullPointerException if no exchange is attached to the chain.
        val exchange = chain.d!!
        val request = chain.e
        val requestBody = request.d
        // Recorded before the headers are written, and stored below as the response's send time.
        val invokeStartEvent = System.currentTimeMillis()
        try {
            exchange.d.b(request)
        } catch (e: IOException) {
            // At each stage an I/O failure is reported to the exchange before it is rethrown.
            exchange.c(e)
            throw e
        }
        var responseBuilder: y_2.a_2? = null
        if (DeleteAccountRequest.permitsRequestBody(request.b) && requestBody != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equals(request.c.e("Expect"), ignoreCase = true)) {
                try {
                    exchange.d.g()
                } catch (e: IOException) {
                    exchange.c(e)
                    throw e
                }
                responseBuilder = exchange.b(true)
            }

            // Write the request body if the "Expect: 100-continue" expectation was met.
            if (responseBuilder == null) {
                exchange.e = false
                val contentLength = request.d!!.a()
                val requestBodyOut = exchange.d.h(request, contentLength)
                val bufferedRequestBody = jh.r_2(exchange.a_2(requestBodyOut, contentLength))
                requestBody.c(bufferedRequestBody)
                // Closed only after c() has written the whole body.
                bufferedRequestBody.close()
            } else {
                exchange.a.d(exchange, true, false, null)
                if (exchange.f.g == null) {
                    // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1 connection
                    // from being reused. Otherwise, we're still obligated to transmit the request body to
                    // leave the connection in a consistent state.
                    exchange.d.d().k()
                }
            }
        } else {
            exchange.a.d(exchange, true, false, null)
        }
        try {
            exchange.d.a()
        } catch (e: IOException) {
            exchange.c(e)
            throw e
        }
        if (responseBuilder == null) {
            // Without an early response from the 100-continue wait, the headers are read now; !!
            // throws if none arrive.
            responseBuilder = exchange.b(false)!!
        }
        responseBuilder.a = request
        responseBuilder.e = exchange.f.e
        responseBuilder.k = invokeStartEvent
        responseBuilder.l = System.currentTimeMillis()
        var response = responseBuilder.a()
        var code = response.d
        if (code == 100) {
            // Server sent a 100-continue even though we did not request one. Try again to read the actual response status.
            val continueBuilder = exchange.b(false)!!
            continueBuilder.a = request
            continueBuilder.e = exchange.f.e
            continueBuilder.k = invokeStartEvent
            continueBuilder.l = System.currentTimeMillis()
            response = continueBuilder.a()
            code = response.d
        }
        val finalResponse: y_2
        // When a is false, a 101 gets a normal body read from the stream instead.
        if (this.a && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            val builder = y_2.a_2(response)
            builder.g = yg.b_2.c
            finalResponse = builder.a()
        } else {
            val builder = y_2.a_2(response)
            val body: g_2
            try {
                val contentType = y_2.a(response, "Content-Type")
                val contentLength = exchange.d.f(response)
                val source = exchange.d.e(response)
                body = g_2(contentType, contentLength, s(exchange.b_2(source, contentLength)))
            } catch (e: IOException) {
                exchange.c(e)
                throw e
            }
            builder.g = body
            finalResponse = builder.a()
        }
        // A "Connection: close" on either the request or the response stops the connection from
        // being reused.
        if ("close".equals(finalResponse.a.c.e("Connection"), ignoreCase = true)
            || "close".equals(y_2.a(finalResponse, "Connection"), ignoreCase = true)
        ) {
            exchange.d.d().k()
        }
        if (code == 204 || code == 205) {
            val responseBody = finalResponse.g
            // 204 and 205 must carry no body, so a Content-Length of 12 throws, while 0 or an
            // absent body (-1) passes.
            if ((responseBody?.a() ?: -1L) > 0L) {
                throw ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + finalResponse.g?.a()
                )
            }
        }
        return finalResponse
    }
}
