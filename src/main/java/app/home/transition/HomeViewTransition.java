package app.home.transition;

import android.app.Activity;
import android.content.Context;
import android.util.Size;

import com.renvivex.commonui.widgets.home.HomeView;

import app.time.ActionNotifier;

/**
 * Defines an abstract representation of any home view transition.
 *
 * Home view transitions are animations affecting views inside HomeView or itself.
 */
public abstract class HomeViewTransition {
    private final HomeView rootView;

    public HomeViewTransition(HomeView rootView) {
        this.rootView = rootView;
    }

    protected final HomeView getRootView() {
        return rootView;
    }

    /**
     * Prefers the window size when the root's context is an Activity and ActionNotifier returns
     * one. Otherwise it uses the root's own size, which is 0 by 0 before layout.
     */
    public final Size getRootSize() {
        Context context = rootView.getContext();
        if ( context instanceof Activity ) {
            Size size = ActionNotifier.getWindowSize( (Activity) context );
            if ( size != null ) {
                return size;
            }
        }

        return new Size( rootView.getWidth(), rootView.getHeight() );
    }

    public abstract boolean isPlaying();
    public abstract void cancel();
}
