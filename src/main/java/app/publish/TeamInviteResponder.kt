/*
 * Acknowledges a team-invite reply by ignoring its JSON and producing Unit.
 */
package app.publish

import app.auth.DeleteAccountRequest
import app.auth.PostCallbackHandler
import com.google.gson.JsonObject

class TeamInviteResponder(request: DeleteAccountRequest?) :
    PostCallbackHandler<Unit>(request) {
    override fun createResponse(json: JsonObject): Unit {
        return Unit
    }
}
