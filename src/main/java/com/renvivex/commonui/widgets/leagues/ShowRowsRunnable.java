/*
 * Runnable that calls showRows on the LeaguesView it holds, so the call can be posted with a
 * delay.
 */
package com.renvivex.commonui.widgets.leagues;

public final class ShowRowsRunnable implements Runnable {
    final LeaguesView leaguesView;

    public ShowRowsRunnable(LeaguesView leaguesView) {
        this.leaguesView = leaguesView;
    }

    @Override
    public final void run() {
        leaguesView.showRows();
    }
}
