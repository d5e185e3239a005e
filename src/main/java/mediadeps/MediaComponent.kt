package mediadeps

/**
 * The application graph as handed to the media (playback) code.
 */
interface MediaComponent

interface MediaComponentProvider {
    fun provideMediaComponent(): MediaComponent
}
