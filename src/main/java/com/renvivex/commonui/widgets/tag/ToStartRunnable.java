/*
 * Returns the given page view to START. The key interceptor posts it with a 100 ms delay after
 * D-pad Up.
 */
package com.renvivex.commonui.widgets.tag;

public final class ToStartRunnable implements Runnable {
    final LeagueTagPageView view;

    public ToStartRunnable(LeagueTagPageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.showStart();
    }
}
