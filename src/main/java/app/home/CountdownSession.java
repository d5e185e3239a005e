/*
 * Runs a one-shot timer whose length comes from PromptSession for a video, then calls a
 * replaceable callback. startCountdown remembers the video id and schedules the timer,
 * restartCountdown reschedules it for the remembered id, and stopCountdown cancels it. Each of
 * these clears countdownDisposable first, so this class keeps at most one timer pending.
 */
package app.home;

import io.reactivex.rxjava3.core.Completable;

import kotlin.Unit;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.settings.PromptSession;

import app.time.ErrorReporter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import rx.observers.AbstractCompletableObserver;

import java.util.concurrent.TimeUnit;

public final class CountdownSession {

   private final PromptSession promptSettings;
   private String currentVideoId;
   /**
    * Holds the pending timer subscription; clear() disposes it but leaves the container usable for
    * the next add.
    */
   private CompositeDisposable countdownDisposable;
   /**
    * Starts as NoOpAction, so the timer can invoke it even if no callback was ever set.
    */
   private Function0<Unit> onCountdownEnd;

    public CountdownSession(PromptSession promptSettings) {

        this.promptSettings = promptSettings;
        currentVideoId = "";
        countdownDisposable = new CompositeDisposable();
        onCountdownEnd = NoOpAction.INSTANCE;
    }



    /**
     * Nothing is scheduled when findSession returns no PromptInfo for the id. Example: a timeout
     * of 15 makes the callback run 15 minutes after this call.
     */
    private void scheduleCountdown(String videoId) {
        PromptSession.PromptInfo promptInfo = promptSettings.findSession(videoId);

        if (promptInfo != null) {

            // Timber's tag applies only to the next log call, which is why it is set again before
            // each message.
            timber.log.Timber.Forest logger = timber.log.Timber.Forest;
            logger.tag("PromptableSession");
            logger.d("Timeout is in %s minutes", promptInfo.getTimeoutMinutes());

            countdownDisposable.add(
                    Completable.timer(promptInfo.getTimeoutMinutes(), TimeUnit.MINUTES)
                            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeWith(new AbstractCompletableObserver(countdownDisposable) {
                                @Override
                                public void handleComplete() {

                                    timber.log.Timber.Forest logger = timber.log.Timber.Forest;
                                    logger.tag("PromptableSession");
                                    logger.d("Ending Countdown");
                                    // The callback is read when the timer fires, so a callback set
                                    // after scheduling is the one that runs.
                                    getOnCountdownEnd().invoke();

                                }

                                @Override
                                public void handleError(@NotNull Throwable e) {

                                    ErrorReporter.INSTANCE.report(e);
                                }
                            }));
        }
    }

    /**
     * Returns the callback executed when the countdown timer ends.
     */
    public final Function0<Unit> getOnCountdownEnd() {
        return this.onCountdownEnd;
    }

    public final void restartCountdown() {

        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        logger.tag("PromptableSession");
        logger.d("Restarting countdown");
        // Clearing first cancels the running timer, so a restart runs the full timeout again
        // instead of leaving a second timer pending.
        countdownDisposable.clear();
        scheduleCountdown(currentVideoId);

    }

    /**
     * Sets the callback to be executed when the countdown timer ends.
     */
    public final void setOnCountdownEnd(  Function0<Unit> callback ) {

        this.onCountdownEnd = callback;
    }

    public final void startCountdown(@NotNull String videoId) {

        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        logger.tag("PromptableSession");
        logger.d("Starting Countdown: videoId - %s", videoId);
        countdownDisposable.clear();
        // Stored so restartCountdown can reschedule for the same video.
        currentVideoId = videoId;
        scheduleCountdown(videoId);
    }

    public final void stopCountdown() {

        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        logger.tag("PromptableSession");
        logger.d("Stopping countdown");
        countdownDisposable.clear();
    }


    /**
     * Zero-argument Kotlin function whose invoke does nothing and returns Unit.
     */
    static final class NoOpAction extends Lambda implements Function0 {

        public static final NoOpAction INSTANCE = new NoOpAction();

        public final void doNothing() {
        }

        NoOpAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            doNothing();
            return Unit.INSTANCE;
        }
    }
}
