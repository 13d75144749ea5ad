package ch

import java.io.IOException
import jh.w_2
import net.jalvovia.v_2
import net.jalvovia.y_2

/** Writes HTTP requests to and reads HTTP responses from a connection. */
interface d {
    /** Returns the connection that carries this codec. */
    fun d(): bh.f_2

    /** Writes the request headers. */
    @Throws(IOException::class)
    fun b(request: v_2)

    /** Returns a sink for the request body. */
    @Throws(IOException::class)
    fun h(request: v_2, contentLength: Long): w_2

    /** Flushes the request written so far. */
    @Throws(IOException::class)
    fun g()

    /** Finishes writing the request. */
    @Throws(IOException::class)
    fun a()

    /** Reads the response headers into a builder. */
    @Throws(IOException::class)
    fun c(expectContinue: Boolean): y_2.a_2?

    /** Returns the length of the response body. */
    @Throws(IOException::class)
    fun f(response: y_2): Long

    /** Returns a source to read the response body from. */
    @Throws(IOException::class)
    fun e(response: y_2): jh.y_2

    /**
     * Unlike the other members, this one is not declared to throw IOException.
     */
    fun cancel()
}
