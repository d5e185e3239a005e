/*
 * Callback at the end of the DAO chain in startCountdown: stores each delivered live item in the
 * CountdownSubscriber, so later ticks, ElapsedCheck and onComplete use its start time and keys.
 */
package app.video;

import kotlin.Unit;

import com.renvivex.common.data.entities.page.items.LiveItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class LiveItemConsumer extends Lambda<Unit> implements Function1<LiveItem, Unit> {
    final LiveCountdownPresenter.CountdownSubscriber subscriber;

    LiveItemConsumer(LiveCountdownPresenter.CountdownSubscriber subscriber) {
        super(1);
        this.subscriber = subscriber;
    }

    @Override
    public final Unit invoke(LiveItem item) {
        subscriber.setLiveItem(item);
        return Unit.INSTANCE;
    }
}
