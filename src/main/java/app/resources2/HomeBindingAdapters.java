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
}
