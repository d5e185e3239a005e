package app.player

/**
 * A playback session of the inline player. The app component fills the injected members of its
 * listeners (AppComponent.injectPlayerSession).
 */
interface PlayerSession {
    interface Listener
}
