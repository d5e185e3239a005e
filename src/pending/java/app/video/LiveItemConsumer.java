package app.video;

import bj.j0_2;

import com.renvivex.common.data.entities.page.items.LiveItem;

import nj.l_2;

import oj.s_2;

/**
 * Stores each received item in the subscriber, so later ticks and ElapsedCheck read its event
 * start.
 */
final class LiveItemConsumer extends s_2<j0_2> implements l_2<LiveItem, j0_2> {
    final LiveCountdownPresenter.CountdownSubscriber subscriber;

    LiveItemConsumer(LiveCountdownPresenter.CountdownSubscriber subscriber) {
        super(1);
        this.subscriber = subscriber;
    }

    @Override
    public final j0_2 invoke(LiveItem item) {
        subscriber.setLiveItem(item);
        return j0_2.a;
    }
}
