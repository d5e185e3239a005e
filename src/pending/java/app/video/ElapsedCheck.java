package app.video;

import app.time.ActionNotifier;

import nj.l_2;

import oj.s_2;

// Keeps the countdown ticking while the event has not started yet.
final class ElapsedCheck extends s_2<Boolean> implements l_2<Long, Boolean> {
    final LiveCountdownPresenter.CountdownSubscriber subscriber;

    ElapsedCheck(LiveCountdownPresenter.CountdownSubscriber subscriber) {
        super(1);
        this.subscriber = subscriber;
    }

    /**
     * True while the normalized current time is before the event start of the subscriber's current
     * item. The tick value is ignored.
     */
    @Override
    public final Boolean invoke(Long l) {
        return ActionNotifier.normalizeTime(System.currentTimeMillis()) < subscriber.getLiveItem().getEventStart();
    }
}
