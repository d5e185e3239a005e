package app.resources2;

import android.view.View;

/**
 * Binding adapters of the sports home screens (written from their callers).
 */
public final class HomeBindingAdapters {
    private HomeBindingAdapters() {
    }

    /**
     * Shows the view when visible is true, else removes it from the layout.
     */
    public static void configureView(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the home view to the mode the view model asks for; null (no pending request) leaves
     * the view as it is.
     */
    public static void setModeChangeCallback(com.renvivex.commonui.widgets.home.HomeView view, com.renvivex.commonui.widgets.home.HomeView.Mode mode) {
        if (mode == null) {
            return;
        }
        switch (mode) {
            case START:
                view.showStartMode();
                break;
            case BROWSE:
                view.showBrowseMode();
                break;
            case FULLSCREEN_VIDEO:
                view.showFullscreenMode();
                break;
        }
    }

    /** Enters fullscreen video when the view model's mode is fullscreen. */
    public static void setFullscreenMode(com.renvivex.commonui.widgets.home.HomeView view, boolean fullscreen) {
        if (fullscreen) {
            view.showFullscreenMode();
        }
    }
}
