package player

/**
 * The player commands a video view sends on (its own forwarding to the player, and any listener
 * added beside it): reset, play, seek, buffer length, stop, release and pause.
 */
interface PlayerCommandListener {
    fun reset()

    fun play()

    fun seek(position: Long?)

    fun setBufferLength(position: Int)

    fun stop()

    fun release()

    fun onPause()
}
