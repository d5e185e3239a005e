package app.home;

import com.renvivex.commonui.widgets.home.HomeView;

/**
 * Adds or removes listeners for HomeView mode transitions.
 */
public interface HomeItemListener {
    void addViewStateListener(HomeView.ModeTransitionListener listener);
    void removeViewStateListener(HomeView.ModeTransitionListener listener);
}
