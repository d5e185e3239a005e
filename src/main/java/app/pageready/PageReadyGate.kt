/*
 * Holds page-ready callbacks back until every tracked channel is marked ready and, while
 * requireHeroReady is set, until forceUnlock is also true. setChannels picks the channel ids to
 * track, and markChannelReady flips their flags. Changes to forceUnlock and paused re-run the same
 * unlockIfReady check, which notifies every callback when all conditions hold. Callbacks can fire
 * again on each later call that passes the check. Public mutators synchronize on the gate.
 */
package app.pageready

import com.renvivex.common.data.entities.page.Channel
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * Latch gate that waits for all requested channels set in [setChannels].  While
 * [LatchConfig.requireHeroReady] is set in [latchConfig], it also waits for [forceUnlock].
 * @see LatchConfig
 */
class PageReadyGate {
    interface ReadyCallback {
        fun onReady(gate: PageReadyGate)
    }


    data class LatchConfig(
            var requireHeroReady: Boolean = true
    )

    private var channelsLoaded = false
    /**
     * Maps a channel id to its ready flag; ids with no entry count as not ready.
     */
    private val channelReady = ConcurrentHashMap<String, Boolean>()
    // TODO make sure callbacks unsubscribe
    private val callbacks = mutableListOf<ReadyCallback>()
    private var channelIds = emptyList<String>()
    /**
     * Only a change to true triggers a check; setting false just stores the value.
     */
    var forceUnlock = false
        @Synchronized set(value) {
            field = value
            if (field) {
                unlockIfReady()
            }
        }
    var paused = false
        @Synchronized set(value) {
            field = value
            if (!paused) {
                unlockIfReady()
            }
        }
    val latchConfig = LatchConfig()

    private fun notifyCallbacks() {
        try {
            // Iterating over a copy lets a callback add or remove callbacks during notification.
            // An exception from a callback is caught and logged.
            callbacks.toList().forEach { it.onReady(this) }
        } catch (e: Exception) {
            Timber.Forest.e(e)
        }
    }

    /**
     * Example: channels of types 0, 2 and 3 with ids a, b and c track only a and c. Marking a and
     * c ready does nothing while requireHeroReady is true and forceUnlock is false. Setting
     * forceUnlock to true then notifies.
     */
    private fun unlockIfReady() {
        if (paused) {
            return
        }

        if (latchConfig.requireHeroReady && !forceUnlock) {
            return
        }

        // An empty id list never unlocks, even with every other condition met.
        if (channelIds.isEmpty()) {
            Timber.Forest.d("#pageready# unlockIfReady no channel ids - %s", channelIds)
            return
        }

        val unlock = channelIds.all { channelReady[it] ?: false }
        Timber.Forest.d("#pageready# unlockIfReady %s - %s", unlock, channelReady)

        if (unlock) {
            notifyCallbacks()
        }
    }

    @Synchronized
    fun addCallback(callback: ReadyCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    @Synchronized
    fun reset() {
        forceUnlock = false
        // Existing keys are kept with their flags set to false, so every channel must be marked
        // again after a reset.
        channelReady.keys().toList().forEach { channelReady[it] = false }
        channelIds = emptyList()
        channelsLoaded = false
    }

    @Synchronized
    fun setChannels(channels: List<Channel>) {
        // Only channels of types 0, 1, 3, 4 and 6 are tracked; others never block the gate.
        channelIds = channels
                .filter { it.type in listOf(0, 1, 3, 4, 6) }
                .map { it.id }
        // Drops flags for ids no longer tracked. Flags for kept ids survive, but no check runs
        // here, so a later ready mark or unlock change is needed to notify.
        channelReady.keys
                .minus(channelIds.toSet())
                .forEach { key -> channelReady.remove(key) }
        channelsLoaded = true
        Timber.Forest.d("#pageready# setChannels -> %s", channelReady.toMap().toString())
    }

    @Synchronized
    fun markChannelReady(channel: Channel) {
        channelReady[channel.id] = true
        Timber.Forest.d("#pageready# unlock %s", channel.id)

        unlockIfReady()
    }

    @Synchronized
    fun removeCallback(callback: ReadyCallback) {
        callbacks.remove(callback)
    }
}
