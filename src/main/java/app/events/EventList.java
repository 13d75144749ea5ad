package app.events;

/**
 * Owner of a request's response forwarders (ResponseForwarder, ResultForwarder, PostDeleter):
 * the forwarders keep a reference to it and hand the result straight on, so it has no members.
 */
public final class EventList {
}
