/*
 * Turns error strings returned when accepting a team invitation into a title and message to show
 * the user. The table is built once in the initializer and then read through messagesByTitle by
 * exact, case-sensitive key, so an error text that differs in any character finds no entry.
 * Several errors share one display text, such as "Could not find Invitation" and "Business was
 * deleted", which both show the invitation-expired message.
 */
package app.publish

/**
 * Each instance rebuilds its maps in init, so constructing one and reusing it avoids repeating
 * that work.
 */
class InviteErrorMessages {
    /**
     * A title and body pair; as a data class, two entries with the same texts compare equal, as
     * the two invitation-expired entries do.
     */
    data class ErrorDisplayInfo(val myTitle: String, val myMessage: String)

    /**
     * Keyed by the raw error string; get returns null for any error not listed, so callers need a
     * fallback. As a HashMap, its entries have no defined order.
     */
    val messagesByTitle: HashMap<String, ErrorDisplayInfo>

    /**
     * The property has no initializer, so it must be assigned here exactly once; the assignment
     * below is the only one, and the map it builds holds eight entries.
     */
    init {
        // Errors for sending invitations; this map is built but not kept.
        hashMapOf(
            Pair("Team owner is not premium subscriber", ErrorDisplayInfo(
                "Ready for an upgrade?",
                "Take full advantage of Lumavid Premium! Upgrade now to gain access "
                        + "to this feature and invite team members."
            )),
            Pair("User is already a team member", ErrorDisplayInfo(
                "Oops!",
                "It looks like you have invited someone who is already a team member."
            )),
            Pair("Duplicate email address", ErrorDisplayInfo(
                "Oops!",
                "It looks like you tried to invite the same email address more than once."
            )),
            Pair("Invalid email address", ErrorDisplayInfo(
                "Do you have a typo?",
                "Can you double-check the email address you've entered? It appears to be invalid."
            )),
            Pair("User Limit Reached", ErrorDisplayInfo(
                "Oops!",
                "You have reached the limit of team members for this business. "
                        + "Contact customer support if you are interested in adding more team members."
            ))
        )
        // Errors for accepting an invitation.
        messagesByTitle = hashMapOf(
            Pair("Could not find Invitation", ErrorDisplayInfo(
                "Your invitation expired",
                "Your invitation to join this team has expired. "
                        + "Contact the team owner to resend your invitation to this team."
            )),
            Pair("Business was deleted", ErrorDisplayInfo(
                "Your invitation expired",
                "Your invitation to join this team has expired. "
                        + "Contact the team owner to resend your invitation to this team."
            )),
            Pair("Already Redeemed", ErrorDisplayInfo(
                "Possibly another email address?",
                "Hmm, the email address you entered hasn't been " +
                        "invited to this team. Double-check your invitation email or contact the team owner."
            )),
            Pair("Inviting user was deleted", ErrorDisplayInfo(
                "Upgrade needed",
                "This team owner needs to be upgraded to a Premium "
                        + "subscription for access to the team feature. Contact the team owner for access."
            )),
            Pair("Team owner is not premium subscriber", ErrorDisplayInfo(
                "Upgrade needed",
                "This team owner needs to be upgraded to a Premium "
                        + "subscription for access to the team feature. Contact the team owner for access."
            )),
            Pair("User is already a team member", ErrorDisplayInfo(
                "Welcome back",
                "It looks like you have already accepted an invitation "
                        + "to join this business. Get out there and start creating marketing videos!"
            )),
            Pair("User Limit Reached", ErrorDisplayInfo(
                "This team is full",
                "The team owner for this team has reached the limit of "
                        + "team members for this business. Contact the team owner to continue with this team."
            )),
            Pair("User email doesn't match", ErrorDisplayInfo(
                "Possibly another email address?",
                "Hmm, the email address you entered hasn't been invited to this team. " +
                        "Double-check your invitation email or contact the team owner."
            ))
        )
    }
}
