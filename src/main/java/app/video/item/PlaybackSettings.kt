package app.video.item

/**
 * Who may play an item: restricted items carry the sign-in providers that unlock them as tags and the
 * network that serves them.
 */
interface PlaybackSettings {

    var isRestricted: Boolean

    var network: String

    var tags: List<String>
}
