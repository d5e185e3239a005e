package app.home;

import com.renvivex.commonui.widgets.home.HomeView;

/**
 * Adds or removes listeners for HomeView mode transitions.
 */
public interface HomeItemListener {
    void addModeListener(HomeView.ModeTransitionListener listener);
    void removeModeListener(HomeView.ModeTransitionListener listener);
}
