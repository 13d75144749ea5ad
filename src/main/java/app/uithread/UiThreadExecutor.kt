/*
 * Runs message callbacks on the main thread and counts down each message's Token, removing the
 * token from pendingTokens once no queued message refers to it.
 */
package app.uithread

import android.os.Handler
import android.os.Looper
import android.os.Message

import java.util.HashMap

object UiThreadExecutor {
    class Token {
        val key = ""
        var refCount = 0
    }

    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val runnable = msg.callback

            if (runnable != null) {
                runnable.run()

                // Each message carrying a callback is expected to hold its Token in obj; anything
                // else makes this cast throw.
                val token = msg.obj as Token

                synchronized(pendingTokens) {
                    token.refCount--
                    if (token.refCount == 0) {
                        // May need to cleanup pendingTokens
                        val currToken = pendingTokens.remove(token.key)
                        // A different token found under the same key is put back untouched.
                        if (currToken != token && currToken != null) {
                            // Not our token, put it back.
                            pendingTokens.put(token.key, currToken)
                        }
                    }
                }
            } else {
                super.handleMessage(msg)
            }
        }
    }

    val pendingTokens = HashMap<String, Token>()

}
