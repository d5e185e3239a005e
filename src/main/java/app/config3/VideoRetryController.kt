/*
 * Turns a stream of video configs into paced retry callbacks. Each config passed to updateConfig
 * waits for one quiet second, then Pacer counts how often the same config arrived in a row.
 * Anything past the third repeat is dropped, and the rest wait their delay and then run
 * firstRetryAction or laterRetryAction on the main thread. restart must run before the first
 * updateConfig: lastConfig is only set inside the chain, so configs sent before any subscription
 * are lost.
 */
package app.config3

import app.time.ErrorReporter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class VideoRetryController {

    /**
     * Both actions are read when a retry fires, so the owner may swap them while retries are
     * pending.
     */
    var laterRetryAction: (UvpPlayerController.VideoConfig) -> Unit = { _ -> }
    var firstRetryAction: (UvpPlayerController.VideoConfig) -> Unit = { _ -> }

    private val configSubject: PublishProcessor<UvpPlayerController.VideoConfig> = PublishProcessor.create()

    private var disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    private val pacerState = Pacer()

    // Counts repeated emissions of the same config and picks the matching retry delay.
    private class Pacer {

        var lastConfig: UvpPlayerController.VideoConfig? = null
            private set

        val attemptCount = AtomicInteger()

        fun updateConfig(config: UvpPlayerController.VideoConfig?) {
            timber.log.Timber.Forest.d("videoConfig %s %s", lastConfig, config)
            // A repeated non-null config bumps the count; a new config, or null from reset, is
            // stored and starts over at 0.
            if (lastConfig == config && config != null) {
                attemptCount.incrementAndGet()
                timber.log.Timber.Forest.d("videoConfig values are the same")
            } else {
                lastConfig = config
                attemptCount.set(0)
            }
        }

        fun getNextDelay(): Long {
            // Counts 0 and 1 wait 2 s, and count 2 or more waits 5 s.
            val index = Math.min(attemptCount.get(), 2)
            return delays[index]
        }

        companion object {

            private val delays = arrayOf(2L, 2L, 5L, 10L)

        }

    }

    private fun scheduleRetry() {
        // Example: the same config sent four times, each more than a second apart, gives counts 0,
        // 1, 2, 3 and delays 2, 2, 5 s; the count filter drops the fourth. Configs sent within one
        // second of each other collapse to the last one.
        val source = configSubject.onBackpressureLatest()
            .debounce(1, TimeUnit.SECONDS)
            .flatMap { config ->
                pacerState.updateConfig(config)
                RetryUnit(
                    videoConfig = config,
                    count = pacerState.attemptCount.get(),
                    delayInSeconds = pacerState.getNextDelay()
                ).also {
                    timber.log.Timber.Forest.d("Current count is ${it.count}")
                }
                    .let { Flowable.just(it) }

            }
            .filter { unit ->
                unit.count <= 2
            }
            .delay { unit ->
                timber.log.Timber.Forest.d("Delaying by %s", unit.delayInSeconds)
                Flowable.timer(unit.delayInSeconds, TimeUnit.SECONDS)
            }

            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())

        disposables.add(source.subscribe({ videoPacer ->
            timber.log.Timber.Forest.d("Doing retry attempt with ${videoPacer.count}")
            // Count 0 runs firstRetryAction, counts 1 and 2 run laterRetryAction.
            if (videoPacer.count == 0) {
                val action = firstRetryAction
                action.invoke(videoPacer.videoConfig)
            } else {
                laterRetryAction.invoke(videoPacer.videoConfig)
            }

        }, { error: Throwable? ->
            ErrorReporter.onSubscriptionError(error!!)
        }))
    }

    fun reset() {
        // After this the next config, even an identical one, starts again at count 0.
        if (pacerState.lastConfig != null) {
            timber.log.Timber.Forest.d("Resetting pacer")
            pacerState.updateConfig(null)
            disposables.clear()
            scheduleRetry()
        }
    }

    fun updateConfig(videoConfig: UvpPlayerController.VideoConfig) {
        if (pacerState.lastConfig != null) {
            // A different config replaces the subscription, which drops retries still waiting out
            // their delay; the pacer then resets to count 0 when the new config reaches it.
            if (pacerState.lastConfig != videoConfig) {
                disposables.clear()
                scheduleRetry()
            }
        }
        configSubject.onNext(videoConfig)
    }

    fun restart() {
        // A disposed composite would dispose anything added to it, so after dispose a fresh one is
        // needed.
        if (disposables.isDisposed()) {
            disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
        }
        disposables.clear()
        scheduleRetry()
    }

    fun dispose() {
        disposables.dispose()
    }

    private data class RetryUnit(val videoConfig: UvpPlayerController.VideoConfig, val count: Int, val delayInSeconds: Long)

}
