/*
 * takeWhile predicate for the one-second interval. It compares the normalized current time with
 * the subscriber's current live item's eventStart, so a start time swapped in later is honoured.
 */
package app.video;

import app.time.ActionNotifier;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

// Keeps the countdown ticking while the event has not started yet.
final class ElapsedCheck extends Lambda<Boolean> implements Function1<Long, Boolean> {
    final LiveCountdownPresenter.CountdownSubscriber subscriber;

    ElapsedCheck(LiveCountdownPresenter.CountdownSubscriber subscriber) {
        super(1);
        this.subscriber = subscriber;
    }

    @Override
    public final Boolean invoke(Long tick) {
        return ActionNotifier.normalizeTime(System.currentTimeMillis()) < subscriber.getLiveItem().getEventStart();
    }
}
