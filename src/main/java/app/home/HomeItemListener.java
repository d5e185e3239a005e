/*
 * Declares paired add and remove calls for two observer kinds: HomeView mode-transition listeners
 * and status listeners.
 */
package app.home;

import app.refresh2.StatusListener;

import com.renvivex.commonui.widgets.home.HomeView;

public interface HomeItemListener {
    void addModeListener(HomeView.ModeTransitionListener listener);
    void removeModeListener(HomeView.ModeTransitionListener listener);
    void addListener(StatusListener listener);
    void removeListener(StatusListener listener);
}
